package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;

import java.sql.PreparedStatement;

/**
 * Writes the name and both configs of one source row by id.
 */
class UpdateSourceTask extends SqlTask {
	final ExtSourceDao owner;
	private final int sourceId;
	private final String sourceName;
	private final String syncConfig;
	private final String pluginConfig;

	UpdateSourceTask(ExtSourceDao owner, boolean pool, int sourceId, String sourceName,
			String syncConfig, String pluginConfig) {
		super(pool);
		this.owner = owner;
		this.sourceId = sourceId;
		this.sourceName = sourceName;
		this.syncConfig = syncConfig;
		this.pluginConfig = pluginConfig;
	}

	@Override
	protected void run() throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = this.prepareStatement("update glynxbase.syncExtSource set name = ?, syncConfig = ?, pluginConfig = ? where id = ?");
			stmt.setString(1, this.sourceName);
			stmt.setString(2, this.syncConfig);
			stmt.setString(3, this.pluginConfig);
			stmt.setInt(4, this.sourceId);
			stmt.execute();
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
		}
	}
}
