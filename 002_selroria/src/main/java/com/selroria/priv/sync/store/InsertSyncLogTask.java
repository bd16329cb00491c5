/*
 * Writes a sync log row and returns its generated key through the first slot of a caller's array.
 * The insert leaves the id to the database with DEFAULT, then a second statement reads
 * IDENTITY_VAL_LOCAL to learn the value just assigned.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.SyncLog;

import lombok.SneakyThrows;

class InsertSyncLogTask extends PreparedStatementTask {

	final SyncDatabase manager;

	private final SyncLog syncLog;
	private final String stats;
	private final Integer[] logIdHolder;

	InsertSyncLogTask(SyncDatabase manager, boolean inTransaction, SyncLog syncLog, String stats,
			Integer[] logIdHolder) {
		super(inTransaction);
		this.manager = manager;
		this.syncLog = syncLog;
		this.stats = stats;
		this.logIdHolder = logIdHolder;
	}

	@SneakyThrows
	protected void run() {
		PreparedStatement insertStatement = null;
		PreparedStatement selectIdStatement = null;
		ResultSet rs = null;
		try {
			insertStatement = prepareStatement("insert into glynxbase.syncLog(id, extSourceId, startTime, endTime, syncType, resultCode, stats) "
					+ " values (DEFAULT, ?, ?, ?, ?, ?, ?)");

			insertStatement.setInt(1, syncLog.getExtSourceId());
			insertStatement.setLong(2, syncLog.getStartTime());
			insertStatement.setLong(3, syncLog.getEndTime());
			insertStatement.setShort(4, syncLog.getState());
			insertStatement.setShort(5, syncLog.getFlags());
			insertStatement.setString(6, stats);

			insertStatement.execute();

			// IDENTITY_VAL_LOCAL reports the identity generated by the most recent insert on this
			// connection, so it must follow the insert above on the same connection with no other
			// identity insert in between.
			selectIdStatement = prepareStatement("select IDENTITY_VAL_LOCAL() from glynxbase.syncLog");
			rs = selectIdStatement.executeQuery();
			rs.next();

			logIdHolder[0] = rs.getInt(1);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (selectIdStatement != null) {
				try {
					selectIdStatement.close();
				} catch (Exception e) {
				}
			}
			// Statements close after the result set that depends on them.
			if (insertStatement != null) {
				try {
					insertStatement.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
