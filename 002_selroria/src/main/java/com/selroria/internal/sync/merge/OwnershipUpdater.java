package com.selroria.internal.sync.merge;

import com.selroria.core.model.IContactDetailItem;

/**
 * Updates the ownership of detail items during merge
 */
class OwnershipUpdater {
    
    final DetailedMerger merger;

    OwnershipUpdater(DetailedMerger merger) {
        super();
        this.merger = merger;
    }

    /**
     * Items owned by -100 stay unchanged; an importer id of -100 is taken over,
     * an item owned by another importer becomes owned by 0.
     */
    public void applyOwnership(IContactDetailItem item, int importerId) {
            assert (item != null);
            // -100 is checked first, so an item owned by -100 always keeps that owner.
            if (item.getOwnedBy() == -100) return;
            if (importerId == -100) {
                item.setOwnedBy(-100);
            } else if (item.getOwnedBy() != 0 && item.getOwnedBy() != importerId) {
                item.setOwnedBy(0);
            }
    }
}
