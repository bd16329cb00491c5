/*
 * Holds one detail value of an external contact as an immutable SyncItem. It carries the type,
 * qualifier, value, external entry id, description and significance, plus the contact it belongs
 * to. The constructor sets every field once, and each field is exposed through a getter.
 */
package com.selroria.priv.sync.store;

import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.SyncItem;
import com.selroria.sync.IExternalContact;

public class ExtContactItem implements SyncItem {

    private final IExternalContact contact;
    /**
     * Returned by getId. ExtContact uses this value as the key when excluding items and when
     * looking items up by id.
     */
    private final int itemId;
    private final String itemType;
    private final String qualifier;
    private final IContactItemValue itemValue;
    private final String extEntryId;
    private final String description;
    private final short significance;

    public ExtContactItem(IExternalContact contact, int id, String itemType,
            String qualifier, IContactItemValue itemValue, String extEntryId,
            String description, short significance) {
        this.contact = contact;
        this.itemId = id;
        this.itemType = itemType;
        this.qualifier = qualifier;
        this.itemValue = itemValue;
        this.extEntryId = extEntryId;
        this.description = description;
        this.significance = significance;
    }

    public IExternalContact getContact() {
        return contact;
    }

    public int getId() {
        return itemId;
    }

    public String getItemQualifier() {
        return qualifier;
    }

    public String getItemType() {
        return itemType;
    }

    public IContactItemValue getItemValue() {
        return itemValue;
    }

    public String getDescription() {
        return description;
    }

    public String getExtEntryId() {
        return extEntryId;
    }

    public short getSignificance() {
        return significance;
    }

    /**
     * Prints the class name, the item id and the item's identity text from IIdentityItem.Helper,
     * in the form ExtContactItem@7(...).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName());
        sb.append("@").append(this.itemId).append("(").append(IIdentityItem.Helper.toString(this, false)).append(")");
        return sb.toString();
    }
}
