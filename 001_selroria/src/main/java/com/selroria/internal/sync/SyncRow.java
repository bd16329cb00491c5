package com.selroria.internal.sync;

import com.selroria.core.contact.UnmergeableContact;
import com.selroria.core.model.Contact;

/**
 * One proposed merge in the import dialog: a pending merge contact of an import (an external
 * contact and an internal contact it may be merged into), or a pair of duplicate local contacts
 * found before the import.
 */
public class SyncRow {

	private final MergeContact session;

	private final LinkedContactPair pair;

	public SyncRow(MergeContact session) {
		this.session = session;
		this.pair = null;
	}

	public SyncRow(LinkedContactPair pair) {
		this.session = null;
		this.pair = pair;
	}

	/**
	 * @return the merge contact; null for a pair of local duplicates.
	 */
	public MergeContact getSession() {
		return session;
	}

	/**
	 * @return the merge contact or the pair of local duplicates the row stands for.
	 */
	public Object getItem() {
		return session != null ? session : pair;
	}

	/**
	 * @return the contact the row proposes to merge into.
	 */
	public Contact getContact() {
		return session != null ? session.getInternalContact() : pair.getRight();
	}

	/**
	 * A contact that may not be merged into (the user's own) leaves nothing to decide.
	 */
	public boolean isIgnored() {
		return getContact() instanceof UnmergeableContact;
	}
}
