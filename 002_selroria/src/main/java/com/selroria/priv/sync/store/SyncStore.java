/*
 * Records sync runs: inserting a complete log, opening one and closing it with its result,
 * deleting it, and reading the latest sync time overall or per source.
 */
package com.selroria.priv.sync.store;

import com.selroria.priv.sync.SyncLog;
import com.selroria.priv.sync.SyncOutcome;

public interface SyncStore {

	int insertSyncLog(SyncLog log);

	/**
	 * Returns the id to pass later to finishSyncLog.
	 */
	int beginSyncLog(int extSourceId, long startTime, byte syncType);

	void finishSyncLog(int logId, long endTime, byte resultCode, SyncOutcome outcome);

	void deleteSyncLog(int logId);

	long getLastSyncTimestamp();

	long getLastSyncTimestamp(int extSourceId);
}
