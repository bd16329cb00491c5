package com.selroria.internal.sync;

import java.util.Collection;

/**
 * A batch of sync items of one source, merged together.
 */
public interface SyncTask {

	public String getName();

	public ExternalContactSource getSource();

	/**
	 * The items added so far; merge() merges them together.
	 */
	public Collection getItems();

	public void addItem(SyncItem item);

	/**
	 * Returns true when any item changed a contact.
	 */
	public boolean merge() throws MergeException;
}
