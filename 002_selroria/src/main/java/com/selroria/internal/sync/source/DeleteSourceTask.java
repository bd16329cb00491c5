/*
 * Deletes the stored source row with the given id. If no row has that id, the statement simply
 * removes nothing.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;

import java.sql.PreparedStatement;

class DeleteSourceTask extends SqlTask {
	final ExtSourceDao owner;
	private final int sourceId;

	DeleteSourceTask(ExtSourceDao owner, boolean pool, int sourceId) {
		super(pool);
		this.owner = owner;
		this.sourceId = sourceId;
	}

	@Override
	protected void run() throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = this.prepareStatement("delete from glynxbase.syncExtSource  where id = ?");
			stmt.setInt(1, this.sourceId);
			stmt.execute();
		} finally {
			// Errors while closing are swallowed so they cannot hide an error from execute.
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
		}
	}
}
