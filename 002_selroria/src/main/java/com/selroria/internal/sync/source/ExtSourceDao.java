/*
 * Maps external contact sources to rows of glynxbase.syncExtSource. Each operation wraps its SQL
 * in a task object and runs it through the inherited execute method. Sync settings are stored as
 * XStream XML in syncConfig, and the connector config string is stored unchanged in pluginConfig.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.jdbc.dao.JdbcDao;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ExternalContactSourceConfig;
import com.selroria.xstream.XStreamConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Reads and writes the rows of glynxbase.syncExtSource. The sync settings are stored as XStream
 * XML in syncConfig, the connector's config string as is in pluginConfig.
 */
class ExtSourceDao extends JdbcDao {
	static final Logger logger = Logger.getLogger(ExtSourceDao.class);

	ExtSourceDao(String conUrl) {
		super(conUrl);
	}

	/**
	 * Creates the table on first use and migrates the stored configs.
	 */
	void initSchema() throws SQLException {
		if (!tableExists("glynxbase", "syncExtSource")) {
			execute(new ExtSourceTableCreator(this, true));
		}
		// The migration runs on every start, including right after the table has just been
		// created.
		execute(new SyncExtSourceMigrationV2().createTask());
	}

	ExternalContactSource readSource(ResultSet rs) throws SQLException {
		String syncConfig = rs.getString("syncConfig");
		// A null syncConfig reads as fresh default settings, so a loaded source does not come back
		// with null settings.
		ExternalContactSourceConfig settings = syncConfig == null ? new ExternalContactSourceConfig()
				: (ExternalContactSourceConfig) XStreamConnector.getInstance().fromXml(syncConfig);
		return new ExternalContactSource(rs.getInt("id"), rs.getString("type"), rs.getString("name"), settings,
				rs.getString("pluginConfig"));
	}

	static String writeSettings(ExternalContactSource source) {
		// Null settings are written as a null column, which readSource turns back into default
		// settings.
		return source.getSettings() == null ? null : XStreamConnector.getInstance().toXml(source.getSettings());
	}

	Collection loadAll() throws SQLException {
		Collection sources = new ArrayList();
		execute(new LoadAllSourcesTask(this, false, sources));
		return sources;
	}

	ExternalContactSource find(String type, String name) throws SQLException {
		// The one-element array lets the task hand back its row; the result stays null unless the
		// task fills it, and getExtSource passes that null on.
		ExternalContactSource[] result = new ExternalContactSource[1];
		execute(new FindSourceTask(this, false, type, name, result));
		return result[0];
	}

	void insert(ExternalContactSource source) throws SQLException {
		execute(new WriteSourceTask(this, true,
				"insert into glynxbase.syncExtSource (name, syncConfig, pluginConfig, type) values (?, ?, ?, ?)",
				source.getName(), writeSettings(source), source.getConfigData(), source.getType()));
	}

	void update(ExternalContactSource source) throws SQLException {
		// The type is not part of the update, so a source keeps the type it was inserted with.
		execute(new WriteSourceTask(this, true,
				"update glynxbase.syncExtSource set name = ?, syncConfig = ?, pluginConfig = ? where id = ?",
				source.getName(), writeSettings(source), source.getConfigData(), Integer.valueOf(source.getId())));
	}

	void delete(int sourceId) throws SQLException {
		execute(new DeleteSourceTask(this, true, sourceId));
	}
}
