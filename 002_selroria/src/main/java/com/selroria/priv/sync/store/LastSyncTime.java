/*
 * Reads the latest start time recorded in the sync log, across all sources, into slot 0 of the
 * caller's array.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class LastSyncTime extends PreparedStatementTask {
    final SyncDatabase owner;
    private final Long[] maxStartTime;

    LastSyncTime(SyncDatabase owner, boolean inTransaction, Long []maxStartTime) {
        super(inTransaction);
        this.owner = owner;
        this.maxStartTime = maxStartTime;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Unfinished runs count here, unlike in LastSyncTimeBySource.
            String sqlSelect = "select max(startTime) from glynxbase.syncLog";
            stmt = prepareStatement(sqlSelect);
            rs = stmt.executeQuery();
            // An aggregate without GROUP BY yields one row even on an empty table. max is then
            // NULL and getLong returns 0, so the result is 0 rather than null.
            if (rs.next()) {
                maxStartTime[0] = rs.getLong(1);
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
