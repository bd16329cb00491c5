package com.selroria.internal.sync;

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
	 * A merge that found nothing to pair, add or delete leaves nothing to decide.
	 */
	public boolean isIgnored() {
		return session.isEmpty();
	}
}
