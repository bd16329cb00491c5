/*
 * Deletes the stored sync records for the owning ContactMatcher's source id when run. Storage and
 * I/O failures are only logged with that id, so run always returns normally.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.priv.sync.store.ExtSyncQuery;

import java.io.IOException;

class RecordCleaner implements Runnable
{
    final ContactMatcher owner;
    private final ExtSyncQuery storage;

    RecordCleaner(ContactMatcher owner, ExtSyncQuery storage)
    {
        this.owner = owner;
        this.storage = storage;
    }

    public void run()
    {
        try
        {
            // The source id is read when run executes, not when the cleaner is built.
            ContactSyncUtil.deleteSyncRecords(storage, owner.source.getId());
        }
        catch(StorageException ex)
        {
            ContactMatcher.logger.error("Error deleting sync records for " + owner.source.getId());//$NON-NLS-1$
        }
		catch (IOException ex)
		{
			ContactMatcher.logger.error("Error deleting sync records for " + owner.source.getId());//$NON-NLS-1$
		}
    }
}
