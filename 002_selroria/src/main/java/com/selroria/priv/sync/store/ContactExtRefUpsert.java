/*
 * Creates or refreshes the syncContactExtRef row for one contact and one external source. A select
 * over the pair opens an updatable cursor. If it yields a row, the three entry id columns are
 * overwritten in place. Otherwise a new row carrying contactId and extSourceId is built on the
 * insert row and inserted through the same cursor.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Same as ContactDetailRefUpsert but keyed by contact id in syncContactExtRef.
 */
class ContactExtRefUpsert extends PreparedStatementTask {
	ContactExtRefUpsert(SyncDatabase dao, boolean inTransaction, int contactId, int extSourceId, 
		String entryId) {
		super(inTransaction);
		this.dao = dao;
		this.contactId = contactId;
		this.extSourceId = extSourceId;
		this.entryId = entryId;
	}
	final SyncDatabase dao;
	private final int contactId;
	private final int extSourceId;
	private final String entryId;

	/**
	 * Only the first row for the pair is updated. entryId must be non-null, since its hashCode is
	 * taken in both branches.
	 */
	protected void run() throws SQLException {

		PreparedStatement contactExtRefSelect = null;
		ResultSet contactExtRefSelectRS = null;
		try {
			contactExtRefSelect = prepareStatement("select * from glynxbase.syncContactExtRef where contactId = ? and extSourceId = ?",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			contactExtRefSelect.setInt(1, contactId);
			contactExtRefSelect.setInt(2, extSourceId);
			contactExtRefSelectRS = contactExtRefSelect.executeQuery();
			if (contactExtRefSelectRS.next()) {
				String[] parts = dao.splitEntryId(entryId, 512);
				contactExtRefSelectRS.updateString("extEntryId", parts[0]);
				contactExtRefSelectRS.updateString("extEntryIdExt", parts[1]);
				// The hash is taken over the whole entry id, not over parts[0]. This is the same
				// hashing ExtEntryIdUpdate uses for its lookups.
				contactExtRefSelectRS.updateInt("extEntryIdHash", entryId.hashCode());
				contactExtRefSelectRS.updateRow();
			} else {
				contactExtRefSelectRS.moveToInsertRow();
				contactExtRefSelectRS.updateInt("contactId", contactId);
				contactExtRefSelectRS.updateInt("extSourceId", extSourceId);
				String[] parts = dao.splitEntryId(entryId, 512);
				contactExtRefSelectRS.updateString("extEntryId", parts[0]);
				contactExtRefSelectRS.updateString("extEntryIdExt", parts[1]);
				contactExtRefSelectRS.updateInt("extEntryIdHash", entryId.hashCode());
				contactExtRefSelectRS.insertRow();
			}
		} finally {
			// The cursor is closed before its statement, and close failures are ignored.
			if (contactExtRefSelectRS!=null)
				try { contactExtRefSelectRS.close(); } catch(Exception e) {}
			if (contactExtRefSelect!=null)
				try { contactExtRefSelect.close(); } catch(Exception e) {}
		}
	}
}
