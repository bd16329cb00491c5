package com.selroria.internal.sync;

import com.selroria.sync.IExternalContact;

/**
 * An external contact as staged for one sync: numbered within its source, with its items as
 * {@link SyncItem}s.
 */
public interface SyncContact extends IExternalContact {

	/**
	 * The number of the contact within its source.
	 */
	public int getId();

	/**
	 * The id of the source the contact was read from.
	 */
	public int getExtSourceId();

	/**
	 * Ids are numbered per source, so a contact is identified by getExtSourceId together with
	 * getId.
	 */
	public SyncItem[] getItems();
}
