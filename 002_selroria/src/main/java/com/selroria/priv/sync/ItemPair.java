/*
 * Holds one external contact item together with the contact detail item it is paired with; both
 * are set in the constructor and returned unchanged.
 */
package com.selroria.priv.sync;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.internal.sync.ContactItemPair;
import com.selroria.sync.IExternalContactItem;

public class ItemPair implements ContactItemPair {

    private IContactDetailItem detailItem;
    private final IExternalContactItem externalItem;

    public ItemPair(IExternalContactItem external, IContactDetailItem detail) {
        this.externalItem = external;
        this.detailItem = detail;
    }

    public IExternalContactItem getExternalItem() {
        return this.externalItem;
    }

    public IContactDetailItem getDetailItem() {
        return this.detailItem;
    }

}
