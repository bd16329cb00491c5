/*
 * Looks up a stored source by type and name and hands the result back through a caller-supplied
 * one-element array, because run returns nothing.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;
import com.selroria.internal.sync.ExternalContactSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class FindSourceTask extends SqlTask {
	final ExtSourceDao owner;
	private final String sourceType;
	private final String sourceName;
	private final ExternalContactSource[] result;

	FindSourceTask(ExtSourceDao owner, boolean pool, String sourceType,
			String sourceName, ExternalContactSource[] result) {
		super(pool);
		this.owner = owner;
		this.sourceType = sourceType;
		this.sourceName = sourceName;
		this.result = result;
	}

	@Override
	protected void run() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = this.prepareStatement("select * from glynxbase.syncExtSource  where type = ? and name = ? ");
			stmt.setString(1, this.sourceType);
			stmt.setString(2, this.sourceName);
			rs = stmt.executeQuery();
			// Only the first matching row is used. If none matches, result[0] is left as the
			// caller set it.
			if (rs.next()) {
				result[0] = owner.readSource(rs);
			}
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
		}
	}
}
