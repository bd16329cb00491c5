/*
 * Merges one matched pair of external and internal contacts item by item, and holds back batches
 * in a buffer instead of merging them at once. mergeItem first updates ownership and description
 * on every matched item pair. Unless the match is exact, or is a full match that the import
 * strategy ignores, it adds the new external items and can delete orphaned internal items. It then
 * applies audiences for local contacts and notifies the listener with the match's pending flag.
 * mergeAll only fills the single buffer that getBuffer returns, and the description strategy falls
 * back lazily to a default.
 */
package com.selroria.internal.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.model.SelroriaContact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ContactItemPair;
import com.selroria.internal.sync.DefaultMergeBuffer;
import com.selroria.internal.sync.DefaultSyncStrategy;
import com.selroria.internal.sync.MergeBuffer;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.internal.sync.SyncStrategyFactory;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IImportStrategy;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Detailed merge implementation distributing detail items to new and existing entity.
 */
public class DetailedMerger extends BaseMerger {

    /**
     * One buffer per merger: mergeAll appends to it and getBuffer returns this same instance, so
     * entries build up across calls until a caller drains it.
     */
    private final DefaultMergeBuffer buffer = new DefaultMergeBuffer();

    private SyncStrategyFactory strategy = null;
    /**
     * Holds a back reference to this merger and applies the ownership rules to matched items.
     */
    private OwnershipUpdater ownershipUpdater = new OwnershipUpdater(this);
    private static final Logger logger = Logger.getLogger(DetailedMerger.class);

    public DetailedMerger(ContactFlushTarget contactStorage, IImportStrategy importStrategy, String[] audienceNames,
            SyncRecords syncContext) {
        super(contactStorage,importStrategy, audienceNames, syncContext);
    }

    @Override
    public void mergeItem(MergeContact contactMatch) throws MergeException {
        try {
            // Stays true unless the match is exact, or is a full match while the strategy ignores
            // full matches; only then are item additions and orphan deletions skipped.
            boolean hasNewItems = true;
            if (contactMatch.isExactMatch()) {
                // exact duplicate - skip
                if (logger.isDebugEnabled()) {
                    logger.debug("skip exact match: " + contactMatch);
                }
                hasNewItems = false;
            } else if (this.importStrategy.ignoreFullMatches() && contactMatch.isFullMatch()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("ignore full match: " + contactMatch);
                }
                hasNewItems = false;
            }
            // Runs before the hasNewItems check, so matches that are skipped still get their
            // ownership and descriptions updated.
            applyMatchedItems(contactMatch);
            SelroriaContact selroriaContact = contactMatch.getInternalContact();
            SyncContact externalContact = contactMatch.getExternalContact();
            if (hasNewItems) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Add new ext contact items: " + contactMatch);
                }
                boolean makeDirty = false;
                // A full match that is not ignored adds no new items, but orphan deletion below
                // can still run for it.
                if (!contactMatch.isFullMatch()) {
                    for (Iterator iter = contactMatch.getNewExternalItems().iterator(); iter.hasNext();) {
                        IExternalContactItem extContactItem = (IExternalContactItem)iter.next();
                        if (extContactItem == null) continue;
                        IContactDetailItem newItem = selroriaContact.addDetailItem(this.syncContext.toInternalItemType(extContactItem.getItemType()),
                                extContactItem.getItemQualifier(), extContactItem.getItemValue(), externalContact.getExtSourceId());
                        newItem.setDescription(extContactItem.getDescription());
                        makeDirty = true;
                    }
                }
                // add operation regards to import config (delete other external data)
                if (this.importStrategy.shouldDeleteNonexistentOwnedItems()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Delete obselete internal contact items: " + contactMatch);
                    }
                    for (Iterator iter = contactMatch.getOrphanedInternalItems().iterator(); iter.hasNext();) {
                        IContactDetailItem intOrphan = (IContactDetailItem)iter.next();
                        if (intOrphan == null) continue;
                        intOrphan.delete();
                        makeDirty = true;
                    }
                }
                // Dirty only if an item was added or deleted; description or ownership changes
                // from applyMatchedItems do not set this flag.
                if (makeDirty) {
                    selroriaContact.setDirty(true);
                }
            }
            // Audiences apply only to LocalContact instances; other SelroriaContact kinds are
            // merged without audience changes.
            if (selroriaContact instanceof LocalContact) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Update audiences: " + contactMatch);
                }
                this.applyAudiences(externalContact, (LocalContact)selroriaContact);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("notify listener: " + contactMatch);
            }
            // Passes the match's own pending flag, so listeners can tell pending matches from ones
            // already settled.
            this.notifyListener(externalContact, selroriaContact, contactMatch.isPending());
            if (logger.isDebugEnabled()) {
                logger.debug("finished merge: " + contactMatch);
            }
        } catch (StorageException e) {
            throw new MergeException("sync.error.merge", e);
        }
    }

    /**
     * Updates ownership and description of internal items that have an external counterpart.
     */
    private void applyMatchedItems(MergeContact contactMatch) {
        if (logger.isDebugEnabled()) {
            logger.debug("process external item matching an internal counterpart for " + contactMatch);
        }
        // The external source id acts as the importer id for both ownership and description
        // merging.
        int importerId = contactMatch.getExternalContact().getExtSourceId();
        SyncStrategyFactory strategyFactory = this.getStrategy();
        OwnershipUpdater ownershipUpdater = this.getOwnershipUpdater();
        for (Iterator iter = contactMatch.getMatchedItems().iterator(); iter.hasNext();) {
            ContactItemPair matchedItem = (ContactItemPair)iter.next();
            // update internal item description
            IContactDetailItem contactData = matchedItem.getDetailItem();
            // Pairs without an internal item are skipped, since there is nothing to update.
            if (contactData == null) continue;
            // Example: an item owned by 5 and matched by importer 7 becomes owned by 0; an item
            // owned by 7 or by 0 keeps its owner.
            ownershipUpdater.applyOwnership(contactData, importerId);
            IExternalContactItem extContactData = matchedItem.getExternalItem();
            String existingDescription = contactData.getDescription();
            String mergedDescription = strategyFactory.mergeDescription(existingDescription, extContactData.getDescription(), importerId);
            // Compared by reference, so the setter runs only when mergeDescription returns a
            // different String object than the stored one.
            if (mergedDescription != contactData.getDescription()) {
                // description changed
                contactData.setDescription(mergedDescription);
            }
        }
    }

    /**
     * Buffers the given items.
     */
    public void mergeAll(Collection pendingItems) {
        // Null or empty input is ignored; otherwise items are only queued, not merged here.
        if (pendingItems != null && !pendingItems.isEmpty()) {
            this.buffer.addAll(pendingItems);
        }
    }

    public MergeBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * @param strategy the strategy to set
     */
    public void setStrategy(SyncStrategyFactory strategy) {
        this.strategy = strategy;
    }

    /**
     * @return the strategy, never null
     */
    private SyncStrategyFactory getStrategy() {
        // The default strategy is created on first use; a later setStrategy call replaces it for
        // all following merges.
        if (this.strategy == null) {
            this.strategy = new DefaultSyncStrategy();
        }
        return this.strategy;
    }

    /**
     * @return ownership updater instance
     */
    public OwnershipUpdater getOwnershipUpdater() {
        return ownershipUpdater;
    }
    
}
