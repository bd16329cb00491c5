/*
 * Inserts one row into the external contact table, storing the entry id across two columns plus a
 * hash of the whole id, and the audience names as a single string.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import lombok.SneakyThrows;

class InsertExtContactTask extends PreparedStatementTask {

	final SyncDatabase manager;

	private final int extSourceId;
	private final int extContactId;
	private final String personalId;
	private final String extEntryId;
	private final String[] audienceNames;

	InsertExtContactTask(SyncDatabase manager, boolean inTransaction, int extSourceId, int extContactId, String personalId, String extEntryId, String[] audienceNames) {
		super(inTransaction);
		this.manager = manager;
		this.extSourceId = extSourceId;
		this.extContactId = extContactId;
		this.personalId = personalId;
		this.extEntryId = extEntryId;
		this.audienceNames = audienceNames;
	}

	@SneakyThrows
	protected void run() {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = prepareStatement("insert into glynxbase.syncExtContact(extSourceId, extContactId, personalId, extEntryId, extEntryIdExt, extEntryIdHash, audienceNames) "
					+ " values (?, ?, ?, ?, ?, ?, ?)");

			statement.setInt(1, extSourceId);
			statement.setInt(2, extContactId);
			statement.setString(3, personalId);

			// the entry id is split into a 512-character part and an overflow part
			String[] parts = SyncDatabase.splitEntryId(extEntryId, 512);
			statement.setString(4, parts[0]);
			statement.setString(5, parts[1]);
			// When splitting yields no first part the hash column is set to SQL NULL; otherwise it
			// holds hashCode of the full unsplit id, so a lookup must hash the joined id, not just
			// the first part.
			if (parts[0] == null) {
				statement.setNull(6, Types.INTEGER);
			} else {
				statement.setInt(6, extEntryId.hashCode());
			}
			// audienceNames is flattened by array2String into the one text column.
			statement.setString(7, SyncDatabase.array2String(audienceNames));

			// Any SQLException from the insert leaves run unchecked through SneakyThrows after the
			// finally block closes the statement.
			statement.execute();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
