/*
 * Joins the entry, operation and sync-log store contracts into one query interface, and adds
 * lookups that match external contacts by entry id, personal id or items, find unlinked ones, and
 * test whether an item was discarded.
 */
package com.selroria.priv.sync.store;

import java.util.List;

public interface ExtSyncQuery extends ExtEntryStore, SyncOperations, SyncStore {

	/**
	 * These constants are used to identify the various types of sync operations.
	 */
	public static final short SYNC_TYPE_FULL = 1;
	public static final short SYNC_TYPE_DELTA = 3;

	List findEntryIdMatches(int extSourceId);

	List findPersonalIdMatches(int extSourceId);

	List findItemMatches(int extSourceId, short minMaxSignificance, short minSum);

	List findUnlinkedExtContactIds(int extSourceId);

	List findMatchingItems(int extSourceId, int extContactId, int contactId);

	boolean isDiscarded(long fromTime, long toTime, int contactId, String contactField, String identity);

}
