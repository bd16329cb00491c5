/*
 * Looks up one external contact by source id and contact id. When found, it stores an ExtContact
 * in slot 0 of the caller's array. The array serves as an out-parameter, because run returns
 * nothing.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.internal.sync.SyncContact;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

class ExtContactLoader extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int sourceId;
    private final int contactId;
    private final SyncContact results[];

    ExtContactLoader(SyncDatabase owner, boolean inTransaction, int sourceId, int contactId, SyncContact[] results) {
        super(inTransaction);
        this.owner = owner;
        this.sourceId = sourceId;
        this.contactId = contactId;
        this.results = results;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlSelect = "select personalId, extEntryId, extEntryIdExt, audienceNames, contactId "
                    + " from glynxbase.syncExtContact where extSourceId = ? and extContactId = ?";
            stmt = prepareStatement(sqlSelect);
            stmt.setInt(1, sourceId);
            stmt.setInt(2, contactId);
            rs = stmt.executeQuery();
            // Only the first row is used. When no row matches, results[0] keeps whatever the
            // caller put there.
            if (rs.next()) {
                // The two entry-id columns are joined back into one id, and the audience names
                // string becomes the groups array. owner.lookup is passed so the contact can fetch
                // its items lazily later.
                results[0] = new ExtContact(sourceId,
                        contactId,
                        rs.getString("personalId"),
                        SyncDatabase.joinEntryId(rs.getString("extEntryId"), rs.getString("extEntryIdExt")),
                        SyncDatabase.string2Array(rs.getString("audienceNames")),
                        owner.lookup);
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
