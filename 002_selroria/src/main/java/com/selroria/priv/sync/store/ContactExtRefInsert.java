/*
 * Inserts one syncContactExtRef row linking a contact to its entry id in an external source,
 * without first looking for an existing row. ContactExtRefUpsert is the variant that looks first.
 * The id is stored as the two parts returned by splitEntryId, plus a hash.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

class ContactExtRefInsert extends PreparedStatementTask {
	ContactExtRefInsert(SyncDatabase dao, boolean inTransaction, int contactId, int extSourceId,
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

	protected void run() throws SQLException {

		PreparedStatement insertRef = null;
		try {
			insertRef = prepareStatement("insert into glynxbase.syncContactExtRef(contactId,  extSourceId, extEntryId, extEntryIdExt, extEntryIdHash) " +
					" values (?, ?, ?, ?, ?)");
			insertRef.setInt(1, contactId);
			insertRef.setInt(2, extSourceId);
			String[] parts = dao.splitEntryId(entryId, 512);
			insertRef.setString(3, parts[0]);
			insertRef.setString(4, parts[1]);
			// When the first part is null, the hash column is set to SQL NULL. The upsert tasks
			// instead always write entryId.hashCode().
			if (parts[0] == null)
				insertRef.setNull(5, Types.INTEGER);
			else
				insertRef.setInt(5, entryId.hashCode());
			insertRef.execute();
		} finally {
			if (insertRef!=null)
				try { insertRef.close(); } catch(Exception e) {}
		}
	}
}
