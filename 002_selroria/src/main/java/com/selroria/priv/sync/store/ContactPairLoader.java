/*
 * Runs SQL supplied by the caller for one external source. Every returned pair becomes a
 * ContactMatch with one fixed significance and is appended to the caller's list.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.ContactMatch;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

class ContactPairLoader extends PreparedStatementTask {
    final SyncDatabase owner;
    private final String sql;
    private final int sourceId;
    private final List list;
    private final short significance;

    ContactPairLoader(SyncDatabase owner, boolean inTransaction, String sql, int sourceId, List list, short significance) {
        super(inTransaction);
        this.owner = owner;
        this.sql = sql;
        this.sourceId = sourceId;
        this.list = list;
        this.significance = significance;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The SQL must take the source id as its only parameter. It must return the external
            // contact id in column 1 and the internal contact id in column 2; any other columns
            // are ignored.
            stmt = prepareStatement(sql);
            stmt.setInt(1, sourceId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int extContact = rs.getInt(1);
                int contact = rs.getInt(2);

                // Every pair gets the same significance given to the constructor, because the
                // query supplies no score per row.
                list.add(new ContactMatch(extContact, contact, significance));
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
