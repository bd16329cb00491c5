/*
 * Receives a match between a sync contact and a local contact, flagged as pending or not.
 */
package com.selroria.priv.sync;

import com.selroria.core.model.SelroriaContact;
import com.selroria.internal.sync.SyncContact;

public interface MatchListener {
    
    public void recordMatch(SyncContact externalContact, SelroriaContact contact, boolean pending);
}
