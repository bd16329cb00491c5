package com.selroria.priv.sync.store;

import java.util.List;

public interface ExtSyncQuery extends ExtEntryStore, SyncOperations, SyncStore {

	/**
	 * These constants are used to identify the various types of sync operations.
	 */
	public static final short SYNC_TYPE_FULL = 1;
	/**
	 * Values are stored in the SMALLINT syncType column of syncLog.
	 */
	public static final short SYNC_TYPE_DELTA = 3;

	List findExtContacts(int extSourceId);

	List findExtContactItems(int extContactId);

	List findSyncLogs(int extSourceId, short syncType, short count);

	List findContactRefs(int contactId);

	List findMatchingItems(int contactId, int extSourceId, int extContactId);

	boolean isDiscarded(long fromTime, long toTime, int contactId, String contactField, String identity);

}
