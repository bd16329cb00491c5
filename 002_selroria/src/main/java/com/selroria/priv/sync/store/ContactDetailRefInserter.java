/*
 * Inserts one row linking a contact item to an entry in an external source, as a statement task.
 * The external entry id is split across two columns, and a hash of the whole id is stored beside
 * them.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;

class ContactDetailRefInserter extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int contactItemId;
    private final int sourceId;
    private final String extEntryId;

    ContactDetailRefInserter(SyncDatabase owner, boolean inTransaction, int contactItemId, int sourceId, String extEntryId) {
        super(inTransaction);
        this.owner = owner;
        this.contactItemId = contactItemId;
        this.sourceId = sourceId;
        this.extEntryId = extEntryId;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        try {
            String sqlInsert = "insert into glynxbase.syncContactDetailExtRef("
                    + "contactItemId, extSourceId, extEntryId, extEntryIdExt, extEntryIdHash) "
                    + " values (?, ?, ?, ?, ?)";

            stmt = prepareStatement(sqlInsert);
            stmt.setInt(1, contactItemId);
            stmt.setInt(2, sourceId);
            // SyncDatabase.splitEntryId turns the id into a two-element array, with 512 as its
            // limit. Element 0 goes to extEntryId and element 1 to extEntryIdExt; the loaders put
            // them back together with joinEntryId.
            String[] entryIdParts = SyncDatabase.splitEntryId(extEntryId, 512);
            stmt.setString(3, entryIdParts[0]);
            stmt.setString(4, entryIdParts[1]);
            // The hash column follows the first part. When that part is null, the hash is SQL
            // NULL; otherwise it is String.hashCode of the full, unsplit id.
            if (entryIdParts[0] == null) {
                stmt.setNull(5, java.sql.Types.INTEGER);
            } else {
                stmt.setInt(5, extEntryId.hashCode());
            }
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
