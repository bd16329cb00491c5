/*
 * An external contact that also reports a category string.
 */
package com.selroria.priv.sync;

import com.selroria.sync.IExternalContact;

public interface ContactWithCategory 
       extends IExternalContact {
    
    public String getCategory();
}
