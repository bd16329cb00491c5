/*
 * Writes the syncContactDetailExtRef row that holds a contact detail item's external entry id for
 * one source. If the row exists it is updated; if not, it is inserted. run selects by item id and
 * source id through an updatable, forward-only result set, then writes through that same cursor.
 * The entry id is split by SyncDatabase.splitEntryId into two stored columns, and the hash column
 * gets the hash of the whole id.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class ContactDetailRefUpsert extends PreparedStatementTask {
	ContactDetailRefUpsert(SyncDatabase dao, boolean inTransaction, int contactItemId, int extSourceId, 
		String entryId) {
		super(inTransaction);
		this.dao = dao;
		this.contactItemId = contactItemId;
		this.extSourceId = extSourceId;
		this.entryId = entryId;
	}
	final SyncDatabase dao;
	private final int contactItemId;
	private final int extSourceId;
	private final String entryId;

	/**
	 * entryId must not be null, because hashCode is called on it in both branches. Only the first
	 * matching row is touched, since next() is called once.
	 */
	protected void run() throws SQLException {

		PreparedStatement contactExtRefSelect = null;
		ResultSet contactExtRefSelectRS = null;
		try {
			contactExtRefSelect = prepareStatement("select * from glynxbase.syncContactDetailExtRef where contactItemId = ? and extSourceId = ?",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			contactExtRefSelect.setInt(1, contactItemId);
			contactExtRefSelect.setInt(2, extSourceId);
			contactExtRefSelectRS = contactExtRefSelect.executeQuery();
			if (contactExtRefSelectRS.next()) {
				String[] parts = dao.splitEntryId(entryId, 512);
				contactExtRefSelectRS.updateString("extEntryId", parts[0]);
				contactExtRefSelectRS.updateString("extEntryIdExt", parts[1]);
				contactExtRefSelectRS.updateInt("extEntryIdHash", entryId.hashCode());
				contactExtRefSelectRS.updateRow();
			} else {
				// When no row exists for the pair, the insert row also needs the two key columns,
				// which the update branch leaves unchanged.
				contactExtRefSelectRS.moveToInsertRow();
				contactExtRefSelectRS.updateInt("contactItemId", contactItemId);
				contactExtRefSelectRS.updateInt("extSourceId", extSourceId);
				String[] parts = dao.splitEntryId(entryId, 512);
				contactExtRefSelectRS.updateString("extEntryId", parts[0]);
				contactExtRefSelectRS.updateString("extEntryIdExt", parts[1]);
				contactExtRefSelectRS.updateInt("extEntryIdHash", entryId.hashCode());
				contactExtRefSelectRS.insertRow();
			}
		} finally {
			// The result set is closed before its statement. Close errors are swallowed so they
			// cannot hide an exception thrown in the try block.
			if (contactExtRefSelectRS!=null)
				try { contactExtRefSelectRS.close(); } catch(Exception e) {}
			if (contactExtRefSelect!=null)
				try { contactExtRefSelect.close(); } catch(Exception e) {}
		}
	}
}
