/*
 * Counts the detail rows stored for one external contact, matched on its source id and contact id,
 * and hands the number back through the first slot of a caller-supplied array, logging before and
 * after at debug level.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import lombok.SneakyThrows;

class CountExtContactItemsTask extends PreparedStatementTask {

	final SyncDatabase manager;

	private final ExtContact contact;
	private final Integer[] countHolder;

	CountExtContactItemsTask(SyncDatabase manager, boolean inTransaction, ExtContact contact, Integer[] countHolder) {
		super(inTransaction);
		this.manager = manager;
		this.contact = contact;
		this.countHolder = countHolder;
	}

	@SneakyThrows
	protected void run() {
		if (SyncDatabase.logger.isDebugEnabled()) {
			SyncDatabase.logger.debug(new StringBuilder()
					.append("Counting ext contact items for ").append(contact)
					.toString());
		}

		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = prepareStatement("select count(*) "
					+ " from glynxbase.syncExtContactDetail"
					+ " where extSourceId = ? and extContactId = ?");
			statement.setInt(1, contact.getExtSourceId());
			statement.setInt(2, contact.getId());

			rs = statement.executeQuery();
			if (rs.next()) {
				// A count(*) query yields one row even when nothing matches, so the slot receives
				// 0 rather than staying unset.
				countHolder[0] = rs.getInt(1);
			}

			if (SyncDatabase.logger.isDebugEnabled()) {
				SyncDatabase.logger.debug(new StringBuilder().append("There exist ")
						.append(countHolder[0])
						.append(" ext contact items for ").append(contact)
						.toString());
			}
		} finally {
			// Close failures are ignored so they cannot replace an exception thrown by the query.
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
