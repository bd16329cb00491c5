package com.selroria.internal.sync;

import com.selroria.core.contact.UnmergeableContact;
import com.selroria.core.model.Contact;

/**
 * One proposed merge in the import dialog: a pending merge contact of an import (an external
 * contact and an internal contact it may be merged into), or a pair of duplicate local contacts
 * found before the import.
 */
public class SyncRow {

	/**
	 * Either a MergeContact or a LinkedContactPair, set once by whichever constructor was used.
	 */
	private final Object item;

	private final Contact contact;

	public SyncRow(MergeContact session) {
		this.item = session;
		this.contact = session.getInternalContact();
	}

	public SyncRow(LinkedContactPair pair) {
		this.item = pair;
		// For a pair of local duplicates, the right contact is the one the row merges into.
		this.contact = pair.getRight();
	}

	/**
	 * @return the merge contact or the pair of local duplicates the row stands for.
	 */
	public Object getItem() {
		return item;
	}

	/**
	 * @return the contact the row proposes to merge into.
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * A contact that may not be merged into (the user's own) leaves nothing to decide.
	 */
	public boolean isIgnored() {
		return getContact() instanceof UnmergeableContact;
	}
}
