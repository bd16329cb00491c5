/*
 * Sets the owner's viewer item count to the size of its filtered list and, when requested, also
 * refreshes every item's label.
 */
package com.selroria.priv.sync.ui;

class ItemCountUpdater implements Runnable {
    final ContactTableContentProvider owner;

    private final boolean refreshItems;

    ItemCountUpdater(ContactTableContentProvider contactTableContentProvider, boolean refreshItems) {
        this.owner = contactTableContentProvider;
        this.refreshItems = refreshItems;
    }

    public void run() {
        this.owner.viewer.setItemCount(this.owner.filteredList.size());
        if (this.refreshItems) {
            // The true argument makes the refresh update labels as well as structure.
            this.owner.viewer.refresh(true);
        }
    }
}
