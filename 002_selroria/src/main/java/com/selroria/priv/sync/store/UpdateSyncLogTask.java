/*
 * Completes an existing sync log row by setting its end time, result code and statistics, selected
 * by row id.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import lombok.SneakyThrows;

class UpdateSyncLogTask extends PreparedStatementTask {

	final SyncDatabase manager;

	private final long endTime;
	private final byte resultCode;
	private final String stats;
	private final int id;

	UpdateSyncLogTask(SyncDatabase manager, boolean inTransaction, long endTime, byte resultCode, String stats, int id) {
		super(inTransaction);
		this.manager = manager;
		this.endTime = endTime;
		this.resultCode = resultCode;
		this.stats = stats;
		this.id = id;
	}

	@SneakyThrows
	protected void run() {
		PreparedStatement statement = null;
		try {
			statement = prepareStatement("update glynxbase.syncLog set endTime = ?, resultCode = ?, stats = ? where id = ?");
			statement.setLong(1, endTime);
			// The byte result code widens to short for the column.
			statement.setShort(2, resultCode);
			statement.setString(3, stats);
			statement.setInt(4, id);
			// An id with no row updates nothing and raises no error.
			statement.execute();
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
				}
			}
		}

	}
}
