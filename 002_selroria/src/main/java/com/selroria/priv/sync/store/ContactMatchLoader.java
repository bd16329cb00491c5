/*
 * Finds candidate pairings between the contacts of one external source and internal contacts by
 * summing the significance of the detail values they share. Each pair found is appended as a
 * ContactMatch to a list supplied by the caller. The caller passes the two thresholds and the
 * list, and run fills the list in place.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.ContactMatch;
import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

class ContactMatchLoader extends PreparedStatementTask {
    final SyncDatabase owner;
    private final int sourceId;
    private final short minSum;
    private final short minMaxSignificance;
    private final List list;

    ContactMatchLoader(SyncDatabase owner, boolean inTransaction, int sourceId, short minSum, short minMaxSignificance, List list) {
        super(inTransaction);
        this.owner = owner;
        this.sourceId = sourceId;
        this.minSum = minSum;
        this.minMaxSignificance = minMaxSignificance;
        this.list = list;
    }

    @SneakyThrows
    protected void run() {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Details match when field id, identity hash and first identity part are equal and the
            // qualifiers agree or either one is null. Only details with positive significance
            // count. Both HAVING limits must hold: with minSum 10 and minMaxSignificance 5, three
            // matches of 4 each sum to 12 but are dropped, because the largest is 4.
            String sqlSelect = "select ec.extContactId, ic.contactId, sum(ec.significance)"
                    + " from glynxbase.syncExtContactDetail ec, "
                    + "selroriaBase.v_contactDetailItem ic"
                    + " where ec.extSourceId = ? and ec.significance > 0 "
                    + "  and ec.contactFieldId = ic.contactFieldId  "
                    + "  and ec.itemIdentityHash = ic.itemIdentityHash and ec.itemIdentityPart1 = ic.itemIdentityPart1 "
                    + "  and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier)"
                    + "  group by ec.extContactId, ic.contactId"
                    + " having sum(ec.significance) >= ? and max(ec.significance) >= ?"
                    + "  order by ec.extContactId, sum(ec.significance), ic.contactId";

            stmt = prepareStatement(sqlSelect);
            stmt.setInt(1, sourceId);
            stmt.setShort(2, minSum);
            stmt.setShort(3, minMaxSignificance);
            rs = stmt.executeQuery();
            // Rows come sorted by external contact, then by ascending sum, so each external
            // contact's strongest candidate is its last row.
            while (rs.next()) {
                int extContact = rs.getInt(1);
                int contact = rs.getInt(2);
                // The third column is the summed significance, read as a short.
                short significance = rs.getShort(3);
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
