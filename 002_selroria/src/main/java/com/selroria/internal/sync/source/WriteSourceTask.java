package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;

import java.sql.PreparedStatement;

/**
 * Inserts or updates one source row: the statement takes the name and both configs, then the key
 * (the type of a new row, whose id the database generates, or the id of an existing row).
 */
class WriteSourceTask extends SqlTask {
	final ExtSourceDao owner;
	private final String sql;
	private final String sourceName;
	private final String syncConfig;
	private final String pluginConfig;
	private final Object key;

	WriteSourceTask(ExtSourceDao owner, boolean pool, String sql, String sourceName,
			String syncConfig, String pluginConfig, Object key) {
		super(pool);
		this.owner = owner;
		this.sql = sql;
		this.sourceName = sourceName;
		this.syncConfig = syncConfig;
		this.pluginConfig = pluginConfig;
		this.key = key;
	}

	@Override
	protected void run() throws Exception {
		PreparedStatement stmt = null;
		try {
			// The SQL must have exactly four parameters: name, sync config, plugin config, key.
			stmt = this.prepareStatement(this.sql);
			stmt.setString(1, this.sourceName);
			stmt.setString(2, this.syncConfig);
			stmt.setString(3, this.pluginConfig);
			// setObject lets the key be the String type on insert or the Integer id on update.
			stmt.setObject(4, this.key);
			stmt.execute();
		} finally {
			if (stmt != null)
				try {
					// Close failures are ignored so they cannot replace an exception from execute.
					stmt.close();
				} catch (Exception e) {
				}
		}
	}
}
