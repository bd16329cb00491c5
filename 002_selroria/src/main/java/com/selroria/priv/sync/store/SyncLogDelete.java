/*
 * Deletes the syncLog row with the given id using one parameterised delete. An id that matches no
 * row deletes nothing and raises no error. The statement is closed in finally, with close errors
 * ignored.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class SyncLogDelete extends PreparedStatementTask {
	
	SyncLogDelete(SyncDatabase dao, boolean inTransaction, int id) {
		super(inTransaction);
		this.dao = dao;
		this.id = id;
	}
	final SyncDatabase dao;
	private final int id;

	protected void run() throws SQLException {

		PreparedStatement ps = null;
		try {
			ps = prepareStatement("delete from glynxbase.syncLog where id = ?");
			ps.setInt(1, id);
			ps.execute();
		} finally {
			if (ps!=null)
				try { ps.close(); } catch(Exception e) {}
		}
	}
}
