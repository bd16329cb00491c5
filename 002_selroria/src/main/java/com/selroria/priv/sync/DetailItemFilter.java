package com.selroria.priv.sync;

import com.selroria.core.model.IContactDetailItem;

/**
 * Decides whether a contact detail item is accepted.
 */
public interface DetailItemFilter {
    
    /**
     * @param item the contact detail item under test
     * @return true if the item is accepted.
     */
    public boolean accepts(IContactDetailItem item);

}
