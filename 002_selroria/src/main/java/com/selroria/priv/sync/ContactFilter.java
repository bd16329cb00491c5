package com.selroria.priv.sync;

import com.selroria.sync.IExternalContactItem;

/**
 * Decides whether an external contact item is accepted.
 */
public interface ContactFilter {
    
    /**
     * @param item the external contact item under test
     * @return true if the item is accepted.
     */
    public boolean accepts(IExternalContactItem item);

}
