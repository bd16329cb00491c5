/*
 * Loads every stored source row into the caller's collection. Each row is read on its own, so a
 * row that fails to load is logged and skipped without stopping the rest.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;
import com.selroria.internal.sync.ExternalContactSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;

class LoadAllSourcesTask extends SqlTask {
	final ExtSourceDao owner;
	private final Collection sources;

	LoadAllSourcesTask(ExtSourceDao owner, boolean pool, Collection sources) {
		super(pool);
		this.owner = owner;
		this.sources = sources;
	}

	@Override
	protected void run() throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = this.prepareStatement("select * from glynxbase.syncExtSource ");
			rs = stmt.executeQuery();
			ExternalContactSource src = null;
			while (rs.next()) {
				try {
					src = owner.readSource(rs);
					// Sources whose validate returns false are dropped without a log entry.
					if (src.validate()) {
						sources.add(src);
					}
				} catch (Exception e) {
					ExtSourceDao.logger.error("Unable to create source", e);
				}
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
