/*
 * Implements SyncContactFactory by delegating to ContactSyncUtil.buildSyncRecord with the schema
 * given at construction. The connection id and contact number pass through unchanged.
 */
package com.selroria.priv.sync.merge;

import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncContactFactory;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.sync.IExternalContact;

public class ContactRecordFactory implements SyncContactFactory {
	private final SyncRecords schema;

	public ContactRecordFactory(SyncRecords records) {
		schema = records;
	}

	@Override
	public SyncContact createContact(int connectionId, int contactNumber, IExternalContact contact) {
		return ContactSyncUtil.buildSyncRecord(connectionId, contactNumber, contact, schema);
	}
}
