/*
 * Walks every stored source row in one updatable, forward-only result set. It normalizes the type
 * column and rewrites the plugin configuration using the normalized type. Rows are written back in
 * place only when a column changed.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.sql.task.SqlTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Migrates the type and configuration of all stored sources.
 */
class ConfigMigrationTask extends SqlTask {
    final SyncExtSourceMigrationV2 owner;

	ConfigMigrationTask(SyncExtSourceMigrationV2 owner, boolean pool) {
		super(pool);
		this.owner = owner;
	}

    @Override
    protected void run() throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean dataChanged;
        try {
            stmt = prepareStatement("SELECT type, pluginConfig FROM glynxbase.syncExtSource",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Reset for each row, so only rows where type or config actually changed are
                // written back.
                dataChanged = false;
                String type = rs.getString("type");
                String newType = SyncExtSourceMigrationV2.normalizeType(type);
                // Compared by reference: the column is updated whenever normalizeType returns a
                // different String object.
                if (newType != type) {
                    rs.updateString("type", newType);
                    dataChanged = true;
                }
                String config = rs.getString("pluginConfig");
                // A null config is left as it is, and only the type can change for that row.
                if (config != null) {
                    // The rewrite rules are keyed by the current type, so newType is passed here.
                    String newConfig = SyncExtSourceMigrationV2.rewriteConfig(newType, config);
                    if (newConfig != config) {
                        rs.updateString("pluginConfig", newConfig);
                        dataChanged = true;
                    }
                }
                // Both column changes are written together in one updateRow call.
                if (dataChanged) {
                    rs.updateRow();
                }
            }
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception ig) {}
            if (stmt != null) try { stmt.close(); } catch (Exception ig) {}
        }
    }
}
