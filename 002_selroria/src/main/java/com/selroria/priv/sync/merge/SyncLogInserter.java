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
	public void insertLogEntry(SyncLog l) {
		if (l != null) {
			// A null entry is ignored without touching the store.
			try {
				logStore.insertSyncLog(l);
			} catch (StorageException e) {
				Logger l2 = Logger.getLogger(SyncLogInserter.class);
				if (l2.isDebugEnabled())
					l2.debug(new StringBuilder("Error insert a sync log entry (source id=").append(l.getContactId()).append(")").toString(), e);
			}
		}
	}

}
