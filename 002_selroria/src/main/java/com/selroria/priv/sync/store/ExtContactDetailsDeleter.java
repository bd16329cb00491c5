/*
 * Deletes all stored external contact detail rows for one source, as a statement task. The
 * statement is closed in a finally block whatever the outcome.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;

class ExtContactDetailsDeleter extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int sourceId;

    ExtContactDetailsDeleter(SyncDatabase owner, boolean inTransaction, int sourceId) {
        super(inTransaction);
        this.owner = owner;
        this.sourceId = sourceId;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        try {
            // Only the source id filters the delete, so every contact of that source loses its
            // details at once.
            String sqlDelete = "delete from glynxbase.syncExtContactDetail where extSourceId = ?";
            stmt = prepareStatement(sqlDelete);
            stmt.setInt(1, sourceId);
            stmt.execute();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
