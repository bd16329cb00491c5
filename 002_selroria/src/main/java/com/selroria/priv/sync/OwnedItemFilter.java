/*
 * Accepts a detail item only when it is non-null, owned by the configured owner id and not
 * indelible; any other item is rejected.
 */
package com.selroria.priv.sync;

import com.selroria.core.model.IContactDetailItem;

public class OwnedItemFilter
       implements DetailItemFilter{
    
    private final int ownerId;
    
    public OwnedItemFilter(int ownerId){
        this.ownerId = ownerId;
    }

    public boolean accepts(IContactDetailItem item) {
        if(item == null){
            return false;
        }
        
        if((item.getOwnedBy() == this.ownerId) && (!item.isIndelible())){
            return true;
        }
        
        return false;
    }
}
