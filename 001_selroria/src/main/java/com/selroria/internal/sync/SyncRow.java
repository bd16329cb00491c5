package com.selroria.internal.sync;

import com.selroria.core.contact.UnmergeableContact;

/**
 * One proposed merge in the import dialog: an external contact and an internal contact it may be
 * merged into.
 */
public class SyncRow {

	private final MergeContact session;

	public SyncRow(MergeContact session) {
		this.session = session;
	}

	public MergeContact getSession() {
		return session;
	}

	/**
	 * A contact that may not be merged into (the user's own) leaves nothing to decide.
	 */
	public boolean isIgnored() {
		return session.getInternalContact() instanceof UnmergeableContact;
	}
}
