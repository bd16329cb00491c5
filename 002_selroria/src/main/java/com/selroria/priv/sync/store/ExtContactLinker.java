/*
 * Links an external contact to a local contact by writing contactId into the syncExtContact rows
 * that match the source and external contact id. If no row matches, nothing changes and no error
 * is raised. Once linked, a row drops out of UnlinkedExtIdsQuery's results, which select rows
 * whose contactId is null.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class ExtContactLinker extends PreparedStatementTask {
	ExtContactLinker(SyncDatabase dao, boolean inTransaction, int contactId, int extSourceId,
		int extContactId) {
		super(inTransaction);
		this.dao = dao;
		this.contactId = contactId;
		this.extSourceId = extSourceId;
		this.extContactId = extContactId;
	}
	final SyncDatabase dao;
	private final int contactId;
	private final int extSourceId;
	private final int extContactId;

	protected void run() throws SQLException {
		
		PreparedStatement ps = null;
		try {
			ps = prepareStatement("update glynxbase.syncExtContact set contactId = ?" +
					" where extSourceId = ? and extContactId = ?");
			ps.setInt(1, contactId);
			ps.setInt(2, extSourceId);
			ps.setInt(3, extContactId);
			ps.execute();
		} finally {
			if (ps!=null)
				try { ps.close(); } catch(Exception e) {}
		}
	}
}
