/*
 * Drops and recreates the sync log table with its two indexes, logging at debug level around the
 * work.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.StatementTask;
import lombok.SneakyThrows;

import java.sql.SQLException;
import java.sql.Statement;

class SyncLogRecreator extends StatementTask {
    final SyncDatabase owner;

    SyncLogRecreator(SyncDatabase owner, boolean inTransaction) {
        super(inTransaction);
        this.owner = owner;
    }

    @SneakyThrows
    protected void execute(Statement stmt) {
        // create the log table
        if (SyncDatabase.logger.isDebugEnabled()) {
            SyncDatabase.logger.debug("Recreating sync log...");
        }
        try {

            // Unlike the facet table creator, a failing drop here is not tolerated. It jumps to
            // the catch below, so the table is not created.
            stmt.execute("DROP TABLE glynxbase.syncLog");

            // id is generated by the database, starting at 1. endTime may be NULL, which
            // LastSyncTimeBySource uses to skip runs still in progress.
            String sqlCreate = "create table glynxbase.syncLog "
                    + " (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY,"
                    + " extSourceId INTEGER NOT NULL, "
                    + " startTime BIGINT NOT NULL, endTime BIGINT, "
                    + " syncType SMALLINT, resultCode SMALLINT, stats long varchar )";
            stmt.execute(sqlCreate);

            // The two indexes lead with source id and with start time respectively, matching
            // per-source and global max(startTime) queries.
            String sqlIndex = "create index glynxbase.ndx_syncLog on glynxbase.syncLog (extSourceId, startTime)";
            stmt.execute(sqlIndex);

            sqlIndex = "create index glynxbase.ndx_syncLog2 on glynxbase.syncLog (startTime, extSourceId)";
            stmt.execute(sqlIndex);
            if (SyncDatabase.logger.isDebugEnabled()) {
                SyncDatabase.logger.debug("Recreated sync log.");
            }
        } catch (SQLException ex) {
            SyncDatabase.logger.fatal("CHECKME: Error initializing the sync database.", ex);
            throw ex;
        }
    }
}
