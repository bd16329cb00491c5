package com.selroria.priv.sync;

import com.selroria.internal.sync.ContactRecord;
import com.selroria.internal.sync.FacetSet;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncStrategyFactory;

import java.util.Collection;

/**
 * Collects sync records, contacts and matches, and exposes the resulting facets.
 */
public interface MergeStrategy {
    
    public void addSyncRecord(SyncContact syncContact);
    
    public void addContact(ContactRecord contact);
    
    public void addAllMatches(Collection matches);
    
    public FacetSet getFacets();
    
    public void setListener(MatchListener listener);
    
    public void addMatch(SyncStrategyFactory factory);
}
