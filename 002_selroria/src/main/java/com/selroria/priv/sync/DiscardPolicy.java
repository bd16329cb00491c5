package com.selroria.priv.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.core.model.SelroriaContact;
import com.selroria.internal.sync.SyncContact;
import com.selroria.priv.sync.store.ExtSyncQuery;

/**
 * Listener that persists a match and the contact's external reference.
 */
public class DiscardPolicy 
       implements MatchListener{
    
    private ExtSyncQuery storage;
    
    public DiscardPolicy(ExtSyncQuery storage){
        this.storage = storage;
    }

    /**
     * Only contacts with a positive id are recorded, and only when the match is not pending.
     */
    public void recordMatch(SyncContact externalContact, SelroriaContact contact, boolean pending) {
        if((null != contact) && (contact.getId() > 0)){
            if(!pending){
                // The two writes are separate calls, so the match can be stored without the
                // reference if the second fails. Storage errors are printed and passed to the
                // caller, which reports them as a merge error.
                try {
                    storage.recordContactMatch(externalContact.getExtSourceId(), externalContact.getId(), contact.getId());
                    storage.updateContactExtRef(contact.getId(), externalContact.getExtSourceId(), externalContact.getExtEntryId());
                } catch (StorageException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }
}
