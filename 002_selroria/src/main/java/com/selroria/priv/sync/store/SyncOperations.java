/*
 * Declares the store's write and lookup operations for external contacts and their details. Every
 * operation takes the external source id.
 */
package com.selroria.priv.sync.store;

import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.SyncContact;

public interface SyncOperations {

    void saveContact(int sourceId, int extContactId, String pId, String entryId, String audienceNames[]);

    void clearExtContactEntryIds(int sourceId, String entryId);

    void recordContactMatch(int sourceId, int extContactId, int contactId);

    void deleteExtContacts(int sourceId);

    SyncContact getSyncContact(int sourceId, int contactId);

    int insertItem(int sourceId, int extContactId, String contactFieldId, String qualifier,
            IContactItemValue value, String entryId, String description, short significance);

    void deleteExtContactDetails(int sourceId);
}
