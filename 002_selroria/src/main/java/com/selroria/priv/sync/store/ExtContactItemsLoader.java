/*
 * Loads every stored detail item of one external contact into a list supplied by the caller. Each
 * row is converted through the owning database's readExtItem. The source id and contact id come
 * from the ExtContact itself, and rows arrive ordered by item id, so the list follows that order.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

class ExtContactItemsLoader extends PreparedStatementTask {
    final SyncDatabase owner;
    private final ExtContact contact;
    private final List list;

    ExtContactItemsLoader(SyncDatabase owner, boolean inTransaction, ExtContact contact, List list) {
        super(inTransaction);
        this.owner = owner;
        this.contact = contact;
        this.list = list;
    }

    @SneakyThrows
    protected void run() {
        // The isDebugEnabled checks avoid building the message strings when debug logging is off.
        if (SyncDatabase.logger.isDebugEnabled()) {
            SyncDatabase.logger.debug("Loading ext contact items for " + contact);
        }
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlSelect = "select extItemId, contactFieldId, qualifier, "
                    + " data, extEntryId, extEntryIdExt, description, significance "
                    + " from glynxbase.syncExtContactDetail"
                    + " where extSourceId = ? and extContactId = ?"
                    + " order by extItemId";

            stmt = prepareStatement(sqlSelect);
            stmt.setInt(1, contact.getExtSourceId());
            stmt.setInt(2, contact.getId());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // readExtItem gets the open result set positioned on the current row, so it must
                // read its columns before next is called again.
                list.add(owner.readExtItem(contact, rs));
            }
            if (SyncDatabase.logger.isDebugEnabled()) {
                // The logged count is the size of the whole list, which includes any entries it
                // held before this run.
                SyncDatabase.logger.debug("Loaded " + list.size() + " ext contact items for " + contact);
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
