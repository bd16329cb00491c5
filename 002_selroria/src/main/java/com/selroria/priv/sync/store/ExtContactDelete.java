/*
 * Deletes every syncExtContact row of one external source in a single parameterised statement. A
 * source with no rows deletes nothing and raises no error.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class ExtContactDelete extends PreparedStatementTask {
	
	ExtContactDelete(SyncDatabase dao, boolean inTransaction, int extSourceId) {
		super(inTransaction);
		this.dao = dao;
		this.extSourceId = extSourceId;
	}
	final SyncDatabase dao;
	private final int extSourceId;

	protected void run() throws SQLException {

		PreparedStatement delStat = null;
		try {
			delStat = prepareStatement("delete from glynxbase.syncExtContact where extSourceId = ?");
			delStat.setInt(1, extSourceId);
			delStat.execute();
		} finally {
			// Close errors are ignored so they cannot hide a failure from execute.
			if (delStat!=null)
				try { delStat.close(); } catch(Exception e) {}
		}
	}
}
