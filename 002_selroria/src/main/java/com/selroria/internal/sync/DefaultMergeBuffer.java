package com.selroria.internal.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * MergeBuffer kept in a list, in the order the matches were added.
 */
public class DefaultMergeBuffer implements MergeBuffer {

	private final List contacts = new ArrayList();

	/**
	 * Duplicates are kept.
	 */
	public void addAll(Collection matches) {
		this.contacts.addAll(matches);
	}

	public Collection getContacts() {
		// Returns the live list, not a copy; MergeConflict copies it when built.
		return this.contacts;
	}

	public boolean isEmpty() {
		return this.contacts.isEmpty();
	}

}
