/*
 * Removes every external-reference row that links one contact item to one external source. It runs
 * as a statement task for its owning database. The constructor captures the keys and the
 * transaction flag, and run binds them to a single delete.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;

class ContactDetailRefDeleter extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int contactItemId;
    private final int sourceId;

    ContactDetailRefDeleter(SyncDatabase owner, boolean inTransaction, int contactItemId, int sourceId) {
        super(inTransaction);
        this.owner = owner;
        this.contactItemId = contactItemId;
        this.sourceId = sourceId;
    }

    /**
     * Lombok's SneakyThrows lets a SQLException leave run without being declared. Zero matching
     * rows is not an error; the delete just affects nothing. The statement is closed in the
     * finally block, and any failure during close is ignored.
     */
    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        try {
            String sqlDelete = "delete from glynxbase.syncContactDetailExtRef where contactItemId = ? and "
                    + " extSourceId = ?";
            stmt = prepareStatement(sqlDelete);
            stmt.setInt(1, contactItemId);
            stmt.setInt(2, sourceId);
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
