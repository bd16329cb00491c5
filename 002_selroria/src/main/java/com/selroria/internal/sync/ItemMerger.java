package com.selroria.internal.sync;

/**
 * Merges one sync item into the local contacts.
 */
public interface ItemMerger {

	/**
	 * Returns true when the item changed a contact.
	 */
	public boolean merge(SyncItem item) throws MergeException;
}
