package com.selroria.internal.sync;

/**
 * Told when the merge contacts of a MergeConflict change. May be called off the UI thread.
 */
public interface ContactSyncListener {

	/**
	 * Called outside the conflict's lock after a removal; read the current state through
	 * getContacts.
	 */
	public void refreshViewer(MergeConflict conflict);

}
