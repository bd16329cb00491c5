/*
 * Supplies item matches by asking the sync storage for matching items. Any StorageException is
 * turned into a ValueMatchException that keeps the original exception as its cause.
 */
package com.selroria.priv.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.priv.sync.store.ExtSyncQuery;

import java.util.List;

public class StorageMatchQuery implements MergeSource{
    
    private ExtSyncQuery storage;
    
    public StorageMatchQuery(ExtSyncQuery storage){
        this.storage = storage;
    }

    public List findMatches(int extSourceId, int extContactId, int contactId) throws ValueMatchException {
        try {
            return this.storage.findMatchingItems(extSourceId, extContactId, contactId);
        } catch (StorageException e) {
            throw new ValueMatchException("Error matching contact items", e);
        }
    }
}
