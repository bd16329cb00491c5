/*
 * A Runnable that deletes a connection's external sync records and then notifies a lock supplied
 * by the caller. A storage or I/O failure is stored in the first slot of the caller's error array
 * so that a thread waiting on the lock can read it. Other exceptions are only logged and leave the
 * slot untouched.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.priv.sync.store.SyncOperations;

import java.io.IOException;

class ObsoleteRecordCleaner implements Runnable {
	final ContactMergeImporter owner;
	private final SyncOperations store;
	private final Exception[] errors;
	private final Object lock;

	ObsoleteRecordCleaner(ContactMergeImporter owner, SyncOperations store, Exception[] errors, Object lock) {
		this.owner = owner;
		this.store = store;
		this.errors = errors;
		this.lock = lock;
	}

	@Override
	public void run() {
		try {
			if (ContactMergeImporter.logger.isDebugEnabled()) {
				ContactMergeImporter.logger.debug(owner.connection + " - deleting obsolete sync records.");
			}

			ContactSyncUtil.deleteSyncRecords(store, owner.connection.getId());
			if (ContactMergeImporter.logger.isDebugEnabled())
				ContactMergeImporter.logger.debug(owner.connection + " - deleted obsolete sync records.");
		} catch (StorageException e) {
			ContactMergeImporter.logger.error("Error", e);
			errors[0] = e;
		} catch (IOException e) {
			ContactMergeImporter.logger.error("Error", e);
			errors[0] = e;
		} catch (Exception e) {
			ContactMergeImporter.logger.error("Error", e);
		}
		// The notify comes after the try block, so it is sent whether or not the deletion
		// succeeded.
		synchronized (lock) {
			lock.notify();
		}
	}
}
