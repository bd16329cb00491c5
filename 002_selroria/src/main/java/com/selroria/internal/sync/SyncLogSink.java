package com.selroria.internal.sync;

import com.selroria.priv.sync.SyncLog;

/**
 * Receives the log entry of a finished sync.
 */
public interface SyncLogSink {

	/**
	 * Takes the finished sync's entry whole; no return value reports failure.
	 */
	public void insertLogEntry(SyncLog entry);
}
