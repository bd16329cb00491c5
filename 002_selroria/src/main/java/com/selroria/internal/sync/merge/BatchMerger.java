package com.selroria.internal.sync.merge;

import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.internal.sync.DefaultMergeBuffer;
import com.selroria.internal.sync.MergeBuffer;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.internal.sync.SyncStrategyFactory;
import com.selroria.sync.IImportStrategy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Merge with simple strategy
 */
public class BatchMerger extends BaseMerger {

    /**
     * Batch merge never evaluates matches, so every external contact is added as new detail items.
     */
    public BatchMerger(ContactFlushTarget contactStorage, IImportStrategy importStrategy, String[] audienceNames,
            SyncRecords syncContext) {
        super(contactStorage,importStrategy, audienceNames, syncContext);

    }

    /**
     * This is a no-op; batch merge does not use a strategy.
     */
    public void setStrategy(SyncStrategyFactory strategy) {
    }

    /**
     * In batch merge mode, we treat each matched enty as new entity and add without evaluating
     */
    public void mergeItem(MergeContact contactMatch) throws MergeException {
        // Contacts with no new external items are skipped. Otherwise the whole external contact is
        // added, not just the new items.
        if (!contactMatch.getNewExternalItems().isEmpty()) {
            this.mergeContact(contactMatch.getExternalContact());
        }
    }

    public void mergeAll(Collection batchItems) throws MergeException {
        if (batchItems == null || batchItems.isEmpty()) return;
        // the matched items are not used during batch merge, but this is the place
        // we can filter out double items
        Set mergedContacts = new HashSet();
        for (Iterator iter = batchItems.iterator(); iter.hasNext(); ) {
            MergeContact contactMatch = (MergeContact)iter.next();
            if (mergedContacts.contains(contactMatch.getExternalContact())) continue;
            mergeItem(contactMatch);
            mergedContacts.add(contactMatch.getExternalContact());
        }
    }

    @Override
    public MergeBuffer getBuffer() {
        // Each call returns a fresh empty buffer, so nothing is kept between calls.
        return new DefaultMergeBuffer();
    }

}
