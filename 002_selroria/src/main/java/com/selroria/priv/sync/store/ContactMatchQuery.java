/*
 * Finds pairs of contacts that share enough identifying detail items to count as likely
 * duplicates, leaving one given contact out. run performs a self-join of ContactDetailItem
 * weighted by facetSignificance and appends one ContactMatch per pair to a list supplied by the
 * caller. ContactSyncDao.matchContacts creates that list and returns it. The SQL matches
 * ContactSyncDao.MATCH_CONTACTS_SQL, with the threshold 70 written inline.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.ContactMatch;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class ContactMatchQuery extends PreparedStatementTask {
	ContactMatchQuery(ContactSyncDao dao, boolean inTransaction, int contactId,
			List matches) {
		super(inTransaction);
		this.dao = dao;
		this.contactId = contactId;
		this.matches = matches;
	}
	final ContactSyncDao dao;
	private final int contactId;
	private final List matches;

	protected void run() throws SQLException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Example: contacts 4 and 9 share one item whose field has significance 50 and another
			// with 30. The sum of 80 passes the having clause, so (4, 9, 80) is returned; 50 alone
			// would be dropped. Rows are grouped by the lower id, with the weakest match first.
			ps = prepareStatement("select ec.contactId, ic.contactId, sum(fs.significance)" +
					" from selroriaBase.ContactDetailItem ec, selroriaBase.ContactDetailItem ic, glynxbase.facetSignificance fs" +
					" where ec.itemIdentityPart1 IS NOT NULL and ic.itemIdentityPart1 IS NOT NULL  " +
					" and ec.contactFieldId = fs.facetId and ic.contactFieldId = fs.facetId  " +
					" and ec.contactId <> ? and ic.contactId <> ? " +
					" and ec.contactId < ic.contactId " +
					" and ec.itemIdentityHash = ic.itemIdentityHash  " +
					" and ec.itemIdentityPart1 = ic.itemIdentityPart1 " +
					" and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier)" +
					" group by ec.contactId, ic.contactId" +
					" having sum(fs.significance) >= 70" +
					" order by ec.contactId, sum(fs.significance), ic.contactId");
			// The same id fills both placeholders, so that contact is excluded on either side of a
			// pair.
			ps.setInt(1, contactId);
			ps.setInt(2, contactId);
			rs = ps.executeQuery();
			// Results are appended to matches; the list is not cleared first.
			while(rs.next()) {
				int id1 = rs.getInt(1);
				int id2 = rs.getInt(2);
				short significance = rs.getShort(3);
				matches.add(new ContactMatch(id1, id2, significance));
			}
		} finally {
			if (rs!=null)
				try { rs.close(); } catch(Exception e) {}
			if (ps!=null)
				try { ps.close(); } catch(Exception e) {}
		}
	}
}
