/*
 * Finds pairs of detail items, one from each of two contacts, that carry the same identity in a
 * field with a known significance, and appends each pair with that significance to a caller's list
 * as a ContactMatch.
 */
package com.selroria.priv.sync.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.priv.sync.ContactMatch;

import lombok.SneakyThrows;

class MatchContactItemsTask extends PreparedStatementTask {

	final ContactSyncDao manager;

	private final int contactId;
	private final int otherContactId;
	private final List results;

	MatchContactItemsTask(ContactSyncDao manager, boolean inTransaction, int contactId,
			int otherContactId, List results) {
		super(inTransaction);
		this.manager = manager;
		this.contactId = contactId;
		this.otherContactId = otherContactId;
		this.results = results;
	}

	@SneakyThrows
	protected void run() {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// Items pair only when both have a first identity part, both field ids equal the same
			// facet row so they are the same field, and hash and first part are equal; qualifiers
			// must agree unless either is null.
			statement = prepareStatement("select ec.id, ic.id, fs.significance from selroriaBase.ContactDetailItem ec, "
					+ "selroriaBase.ContactDetailItem ic, glynxbase.facetSignificance fs where ec.contactId = ? and "
					+ "ic.contactId = ? "

					+ " and ec.itemIdentityPart1 IS NOT NULL and ic.itemIdentityPart1 IS NOT NULL  "

					+ " and ec.contactFieldId = fs.facetId and ic.contactFieldId = fs.facetId  "

					+ " and ec.itemIdentityHash = ic.itemIdentityHash  "
					+ " and ec.itemIdentityPart1 = ic.itemIdentityPart1 "
					+ " and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier)");
			statement.setInt(1, contactId);
			statement.setInt(2, otherContactId);

			rs = statement.executeQuery();
			// The list is added to, not cleared, so repeated runs accumulate; one item matching
			// two items of the other contact gives two entries.
			while (rs.next()) {
				int contactItemId = rs.getInt(1);
				int otherContactItemId = rs.getInt(2);
				short significance = rs.getShort(3);

				results.add(new ContactMatch(contactItemId,
						otherContactItemId, significance));
			}

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
