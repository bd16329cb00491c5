/*
 * Represents one contact from an external source, identified by source id plus contact id. Its
 * detail items are either supplied up front or fetched on demand. The public constructor copies
 * fields from an IExternalContact and takes the items directly with no lookup, so every item query
 * answers from that array. The package constructor, used by the store loaders, keeps an
 * ExtContactLookup and fetches items on first use. loadItems caches them in items, and getItemById
 * builds an id map from that cache.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.StorageException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.sync.IExternalContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ExtContact implements SyncContact {

    private final int sourceId;
    private final int contactId;
    private final String personalIdentifier;
    private final String extEntryId;
    private final String[] groups;
    private final ExtContactLookup source;
    private SyncItem[] items = null;
    /**
     * -1 means the count has not been fetched yet. It is consulted only while items is null.
     */
    private int itemCount = -1;
    /**
     * Built once from the loaded items by getItemById; null until then.
     */
    private Map itemsById = null;

    public ExtContact(int sourceId, int contactId, IExternalContact delegate, SyncItem []items) {
        this.sourceId = sourceId;
        this.contactId = contactId;
        this.personalIdentifier = delegate.getPersonalIdentifier();
        this.extEntryId = delegate.getExtEntryId();
        this.groups = delegate.getGroups();
        this.items = items;
        this.source = null;
    }

    ExtContact(int sourceId, int contactId,
            String personalIdentifier, String extEntryId, String[] groups,
            ExtContactLookup source) {
        this.sourceId = sourceId;
        this.contactId = contactId;
        this.personalIdentifier = personalIdentifier;
        this.extEntryId = extEntryId;
        this.groups = groups;
        this.source = source;
    }

    public int getExtSourceId() {
        return this.sourceId;
    }

    public int getId() {
        return this.contactId;
    }

    public String getPersonalIdentifier() {
        return personalIdentifier;
    }

    public String getExtEntryId() {
        return extEntryId;
    }

    public String[] getGroups() {
        return groups;
    }

    /**
     * Prefers the length of the loaded array. Otherwise it asks the lookup once and caches the
     * count. If the lookup throws, itemCount stays -1, the call returns 0, and the next call tries
     * again.
     */
    public int countItems() {
        if (items == null) {
            if (itemCount >= 0) {
                return itemCount;
            }
            try {
                // Without a lookup the count is 0.
                itemCount = source == null ? 0 : source.countExtItems(this);
            } catch (StorageException e) {
                e.printStackTrace();
            }
            return itemCount < 0 ? 0 : itemCount;
        } else {
            return items.length;
        }
    }

    /**
     * Fetches items at most once. A failed fetch stores an empty array, so later calls return that
     * empty array instead of retrying.
     */
    public synchronized SyncItem[] loadItems() {
        if (items == null) {
            try {
                items = source == null ? new SyncItem[0] : source.findExtItems(this);
            } catch (StorageException ex) {
                ex.printStackTrace();
                items = new SyncItem[0];
            }
        }
        return items;
    }

    /**
     * When items are not loaded, filtering is passed to the lookup through an IdListFilter, and
     * the result is not cached. Otherwise the loaded array is filtered in memory, keeping items
     * whose id is not in excludedIds.
     */
    public synchronized SyncItem[] getItemsExcluding(Collection excludedIds) {
        if (items == null) {
            try {
                return source == null ? new SyncItem[0] : source.findExtItemsFiltered(this, new IdListFilter(excludedIds), true);
            } catch (StorageException ex) {
                ex.printStackTrace();
                return new SyncItem[0];
            }
        } else {
            Collection ar = new ArrayList(items.length);
            for (int i = 0; i < items.length; i++) {
                SyncItem s = items[i];
                if (!excludedIds.contains(s.getId())) {
                    ar.add(s);
                }
            }
            return (SyncItem[]) ar.toArray(new SyncItem[ar.size()]);
        }
    }

    public SyncItem getItemById(int id) {
        // Loading happens before the lock for building the map is taken; loadItems takes the same
        // monitor itself. The map is built only once, from whatever array loadItems returned.
        SyncItem[] items = loadItems();
        synchronized (this) {
            if (itemsById == null) {
                this.itemsById = new HashMap();
                for (SyncItem s : items) {
                    itemsById.put(s.getId(), s);
                }
            }
        }
        // Returns null when no item has the id. With duplicate ids, the last item in the array
        // wins.
        return (SyncItem) itemsById.get(id);
    }

    /**
     * Equality uses only source id and contact id, matching hashCode. Identifier, groups and items
     * are ignored.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ExtContact)) {
            return false;
        } else {
            if (this.sourceId == ((ExtContact) o).sourceId
                    && this.contactId == ((ExtContact) o).contactId) {
                return true;
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        // For source 2 and contact 5, this gives 2*3 + 5*11 = 61.
        return sourceId * 3 + contactId * 11;
    }

    public String toString() {
        return new StringBuilder(String.valueOf(getClass().getSimpleName())).append("@").
                append(sourceId).append(".").append(contactId).
                append(this.personalIdentifier == null ? "" : new StringBuilder(".").append(this.personalIdentifier).
                toString()).toString();
    }

    public synchronized SyncItem[] getItems() {
        return loadItems();
    }
}
