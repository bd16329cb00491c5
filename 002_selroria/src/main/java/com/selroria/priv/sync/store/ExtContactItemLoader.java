package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.StatementTask;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Loads a contact's items, keeping only the listed ids (or, when excludeMode is set, all but
 * them).
 */
class ExtContactItemLoader extends StatementTask {
	ExtContactItemLoader(SyncDatabase dao, boolean inTransaction, ExtContact extSource,
		List items, ContactKey excludedItemIds, boolean excludeMode) {
		super(inTransaction);
		this.dao = dao;
		this.extSource = extSource;
		this.items = items;
		this.excludedItemIds = excludedItemIds;
		this.excludeMode = excludeMode;
	}
	final SyncDatabase dao;
	private final ExtContact extSource;
	private final List items;
	private final ContactKey excludedItemIds;
	private final boolean excludeMode;

	protected void execute(Statement stmt) throws SQLException {

		if (SyncDatabase.logger.isDebugEnabled())
			SyncDatabase.logger.debug("Loading filtered ext contact items for "+ extSource);

		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(buildFilterQuery());
			while(rs.next())
				items.add(dao.readExtItem(extSource, rs));

			if (SyncDatabase.logger.isDebugEnabled())
				SyncDatabase.logger.debug("Loaded "+items.size()+" ext contact items for "+ extSource);
		} finally {
			if (rs!=null)
				try { rs.close(); } catch(Exception e) {}
		}
	}

	private String buildFilterQuery() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select extItemId, contactFieldId, qualifier,  data, extEntryId, extEntryIdExt, description, significance " +
				" from glynxbase.syncExtContactDetail where ")
			.append(" extSourceId = ").append(extSource.getExtSourceId()) 
			.append(" and extContactId = ").append(extSource.getId());
		// With no ids given, no filter and no ordering are added, and every item of the contact is
		// returned.
		if (excludedItemIds!=null && !excludedItemIds.isEmpty()) {
			buffer.append(" and extItemId ");
			if (excludeMode)
				buffer.append(" not ");
			// The ORDER BY clause is only added when the id filter is present.
			buffer.append(" in (").append(excludedItemIds.getKey()).append(")")
				.append(" order by extItemId");
		}
		
		return buffer.toString();
	}
}
