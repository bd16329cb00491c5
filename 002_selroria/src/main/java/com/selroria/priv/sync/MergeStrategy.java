/*
 * Declares merge steps for sync contacts, single merge contacts and collections of matches, each
 * of which may throw MergeException, plus setters for the listener and the strategy factory an
 * implementation uses.
 */
package com.selroria.priv.sync;

import com.selroria.internal.sync.MergeBuffer;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncStrategyFactory;

import java.util.Collection;

/**
 * Merges sync records, contacts and matches, and exposes the matches kept back for a decision.
 */
public interface MergeStrategy {
    
    public void mergeContact(SyncContact syncContact) throws MergeException;
    
    public void mergeItem(MergeContact contact) throws MergeException;
    
    public void mergeAll(Collection matches) throws MergeException;
    
    public MergeBuffer getBuffer();
    
    /**
     * DiscardPolicy is one MatchListener; it stores matches that are not pending.
     */
    public void setListener(MatchListener listener);
    
    public void setStrategy(SyncStrategyFactory factory);
}
