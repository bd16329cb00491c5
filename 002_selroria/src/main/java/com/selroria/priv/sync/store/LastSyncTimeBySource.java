/*
 * Reads the start time of the latest completed sync run for one source into slot 0 of the caller's
 * array.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class LastSyncTimeBySource extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int sourceId;
    private final Long[] result;

    LastSyncTimeBySource(SyncDatabase owner, boolean inTransaction, int sourceId, Long result[]) {
        super(inTransaction);
        this.owner = owner;
        this.sourceId = sourceId;
        this.result = result;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A run counts only when its end time is set and later than its start time. Runs still
            // in progress, or ending at their start, are skipped: start 100 with end 100 is
            // ignored.
            String sqlSelect = "select max(startTime) "
                    + " from glynxbase.syncLog where extSourceId = ? and endTime is not null and endTime > startTime";
            stmt = prepareStatement(sqlSelect);
            stmt.setInt(1, sourceId);
            rs = stmt.executeQuery();
            // With no qualifying run, max is NULL and getLong yields 0.
            if (rs.next()) {
                result[0] = rs.getLong(1);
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
