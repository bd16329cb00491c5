/*
 * Looks up the external entry id that links a contact to one external source and returns it
 * through the first slot of a caller's array, rebuilding the full id from its two stored parts.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import lombok.SneakyThrows;

class LoadContactEntryTask extends PreparedStatementTask {

	final SyncDatabase manager;

	private final int contactId;
	private final int extSourceId;
	private final String[] entryIdHolder;

	LoadContactEntryTask(SyncDatabase manager, boolean inTransaction, int contactId, int extSourceId,
			String[] entryIdHolder) {
		super(inTransaction);
		this.manager = manager;
		this.contactId = contactId;
		this.extSourceId = extSourceId;
		this.entryIdHolder = entryIdHolder;
	}

	@SneakyThrows
	protected void run() {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = prepareStatement("select extEntryId, extEntryIdExt"
					+ " from glynxbase.syncContactExtRef where contactId = ? and "
					+ " extSourceId = ?");
			statement.setInt(1, contactId);
			statement.setInt(2, extSourceId);

			rs = statement.executeQuery();
			// Only the first row is read; with no row the slot keeps whatever the caller put
			// there, which is how a missing link shows.
			if (rs.next()) {
				entryIdHolder[0] = SyncDatabase.joinEntryId(rs.getString("extEntryId"), rs.getString("extEntryIdExt"));
			}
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
