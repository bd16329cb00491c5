/*
 * Loads the detail items of one external contact from syncExtContactDetail, optionally limited to
 * a listed set of item ids or excluding that set. execute builds the SQL as text, runs it on the
 * given Statement, and turns each row into an item through SyncDatabase.readExtItem.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.StatementTask;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

class ExtContactItemLoader extends StatementTask {
	ExtContactItemLoader(SyncDatabase dao, boolean inTransaction, ExtContact extContact,
		List items, ContactKey listedItemIds, boolean excludeMode) {
		super(inTransaction);
		this.dao = dao;
		this.extContact = extContact;
		this.items = items;
		this.listedItemIds = listedItemIds;
		this.excludeMode = excludeMode;
	}
	final SyncDatabase dao;
	private final ExtContact extContact;
	private final List items;
	private final ContactKey listedItemIds;
	private final boolean excludeMode;

	protected void execute(Statement stmt) throws SQLException {

		if (SyncDatabase.logger.isDebugEnabled())
			SyncDatabase.logger.debug("Loading filtered ext contact items for "+ extContact);

		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(buildFilterQuery());
			// Rows are appended to items, which is not cleared first.
			while(rs.next())
				items.add(dao.readExtItem(extContact, rs));

			if (SyncDatabase.logger.isDebugEnabled())
				SyncDatabase.logger.debug("Loaded "+items.size()+" ext contact items for "+ extContact);
		} finally {
			if (rs!=null)
				try { rs.close(); } catch(Exception e) {}
		}
	}

	/**
	 * Values are concatenated into the SQL rather than bound. A null or empty listedItemIds adds
	 * no id filter and no order by clause. Otherwise the text from ContactKey.getKey goes between
	 * the parentheses as is, preceded by "not" in excludeMode.
	 */
	private String buildFilterQuery() {
		StringBuffer buffer = new StringBuffer();
		// readExtItem reads the current row of this select, so these columns must stay in line
		// with what it reads.
		buffer.append("select extItemId, contactFieldId, qualifier,  data, extEntryId, extEntryIdExt, description, significance " +
				" from glynxbase.syncExtContactDetail where ")
			.append(" extSourceId = ").append(extContact.getExtSourceId()) 
			.append(" and extContactId = ").append(extContact.getId());
		if (listedItemIds!=null && !listedItemIds.isEmpty()) {
			buffer.append(" and extItemId ");
			if (excludeMode)
				buffer.append(" not ");
			buffer.append(" in (").append(listedItemIds.getKey()).append(")")
				.append(" order by extItemId");
		}
		
		return buffer.toString();
	}
}
