/*
 * Collects, in ascending order, the external contact ids of one source whose contactId column is
 * null, meaning they are not yet linked to a local contact. Each id is appended as an Integer to
 * the caller's list, which is not cleared first. ExtContactLinker later fills contactId, which
 * removes a row from this result.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class UnlinkedExtIdsQuery extends PreparedStatementTask {
	UnlinkedExtIdsQuery(SyncDatabase dao, boolean inTransaction, int extSourceId,
			List unlinkedIds) {
		super(inTransaction);
		this.dao = dao;
		this.extSourceId = extSourceId;
		this.unlinkedIds = unlinkedIds;
	}
	final SyncDatabase dao;
	private final int extSourceId;
	private final List unlinkedIds;

	protected void run() throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepareStatement("select extContactId from glynxbase.syncExtContact" +
					" where extSourceId = ? and contactId is null order by extContactId");
			ps.setInt(1, extSourceId);
			rs = ps.executeQuery();
			// The ids are already ordered by the SQL, so the list keeps that order.
			while(rs.next()) {
				int unlinkedId = rs.getInt(1);
				unlinkedIds.add(Integer.valueOf(unlinkedId));
			}
		} finally {
			if (rs!=null)
				try { rs.close(); } catch(Exception e) {}
			if (ps!=null)
				try { ps.close(); } catch(Exception e) {}
		}
	}
}
