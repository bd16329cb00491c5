/*
 * Stores each sync log entry it receives as a SyncLogSink into the given SyncStore; a
 * StorageException is caught and not rethrown.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.sync.SyncLogSink;
import com.selroria.priv.sync.SyncLog;
import com.selroria.priv.sync.store.SyncStore;

import org.apache.log4j.Logger;

public class SyncLogInserter implements SyncLogSink {

	private final SyncStore logStore;

	public SyncLogInserter(SyncStore logStore) {
		super();
		this.logStore = logStore;
	}

	@Override
	public void insertLogEntry(SyncLog entry) {
		// A null entry is ignored and never reaches the store.
		if (entry != null) {
			try {
				logStore.insertSyncLog(entry);
			} catch (StorageException e) {
				Logger logger = Logger.getLogger(SyncLogInserter.class);
				// The failure, with the entry's external source id, is logged only at debug level;
				// otherwise it is silently dropped.
				if (logger.isDebugEnabled())
					logger.debug(new StringBuilder("Error insert a sync log entry (source id=").append(entry.getExtSourceId()).append(")").toString(), e);
			}
		}
	}

}
