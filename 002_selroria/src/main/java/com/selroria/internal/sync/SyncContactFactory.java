package com.selroria.internal.sync;

import com.selroria.sync.IExternalContact;

/**
 * Builds the sync record of an external contact read from a source.
 */
public interface SyncContactFactory {

	/**
	 * @param number the contact's number within the source, counted from 1
	 */
	public SyncContact createContact(int sourceId, int number, IExternalContact contact);

}
