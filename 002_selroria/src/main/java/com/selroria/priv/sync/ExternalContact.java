/*
 * Decorates an external contact with a settable category, which stays null until setCategory is
 * called; every other call goes to the wrapped contact.
 */
package com.selroria.priv.sync;

import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;

public class ExternalContact 
       implements ContactWithCategory {
    
    private final IExternalContact contact;
    private String category;

    public ExternalContact(IExternalContact contact) {
        assert contact != null;
        this.contact = contact;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtEntryId() {
        return contact.getExtEntryId();
    }

    public String[] getGroups() {
        return contact.getGroups();
    }

    public String getPersonalIdentifier() {
        return contact.getPersonalIdentifier();
    }

    public IExternalContactItem[] getExternalItems() {
        // Casts the wrapped items array, which throws ClassCastException unless its runtime type
        // is IExternalContactItem[] or a subtype; getItems returns the same cast array.
        return (IExternalContactItem[]) contact.getItems();
    }

    public IIdentityItem[] getItems() {
        return getExternalItems();
    }

}
