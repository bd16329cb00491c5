/*
 * Clears a given entry id from each syncExtContact row of one source that holds it, setting the id
 * parts and the hash to null. The entry id is split with splitEntryId. Rows are then found by
 * source, by the hash of the whole id, and by the stored text.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

class ExtEntryIdUpdate extends PreparedStatementTask {
	ExtEntryIdUpdate(SyncDatabase dao, boolean inTransaction, String entryId,
			int extSourceId) {
		super(inTransaction);
		this.dao = dao;
		this.entryId = entryId;
		this.extSourceId = extSourceId;
	}
	final SyncDatabase dao;
	private final String entryId;
	private final int extSourceId;

	protected void run() throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Assertions run only with -ea; without it, a null entryId fails further on.
			assert entryId!=null;
			String[] entryIdParts = dao.splitEntryId(entryId, 512);
			assert entryIdParts[0]!=null;
			// SQL "= NULL" never matches, so a missing second part needs its own statement using
			// "is null". For example, a split that returns [id, null] takes this branch.
			if (entryIdParts[1]==null) {
				ps = prepareStatement("update glynxbase.syncExtContact set extEntryId = ?, extEntryIdHash = ?" +
						" where extSourceId = ? and extEntryIdHash = ? and extEntryId = ? and extEntryIdExt is null");
				ps.setNull(1, Types.VARCHAR);
				ps.setNull(2, Types.INTEGER);
				ps.setInt(3, extSourceId);
				// The hash filter narrows the rows before the text comparison.
				ps.setInt(4, entryId.hashCode());
				ps.setString(5, entryId);
				ps.execute();
			} else {
				ps = prepareStatement("update glynxbase.syncExtContact set extEntryId = ?, extEntryIdExt = ?, extEntryIdHash = ?" +
						" where extSourceId = ? and extEntryIdHash = ? and extEntryId = ? and extEntryIdExt = ?");
				ps.setNull(1, Types.VARCHAR);
				ps.setNull(2, Types.VARCHAR);
				ps.setNull(3, Types.INTEGER);
				ps.setInt(4, extSourceId);
				ps.setInt(5, entryId.hashCode());
				ps.setString(6, entryIdParts[0]);
				ps.setString(7, entryIdParts[1]);
				ps.execute();
			}
		} finally {
			if (rs!=null)
				try { rs.close(); } catch(Exception e) {}
			if (ps!=null)
				try { ps.close(); } catch(Exception e) {}
		}
	}
}
