package com.selroria.priv.sync.store;

import com.selroria.priv.sync.SyncLog;
import com.selroria.priv.sync.SyncOutcome;

public interface SyncStore {

	/**
	 * Returns the generated id of the new log row.
	 */
	int insertSyncLog(SyncLog log);

	/**
	 * Returns the id to pass later to recordSyncOutcome.
	 */
	int beginSyncLog(int extSourceId, long startTime, byte syncType);

	void recordSyncOutcome(int logId, long endTime, byte resultCode, SyncOutcome outcome);

	void resetSyncState(int extSourceId);

	long getLastSyncTimestamp();

	long getLastSyncTimestamp(int extSourceId);
}
