/*
 * Adapts a messaging address harvest to the importer interface. fetch runs the harvest with the
 * same time window and progress presenter, passes each harvested contact to the filter, and
 * returns those it accepts in harvest order.
 */
package com.selroria.priv.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.internal.sync.MessagingContactFilter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IExternalMessagingContact;
import com.selroria.sync.IMessagingAddressHarvest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Imports the harvested addresses that the scorer accepts.
 */
public class HarvestContactsImporter
       implements IExternalContactsImporter{

    private final IMessagingAddressHarvest harvest;
    private final MessagingContactFilter scorer;

    public HarvestContactsImporter(IMessagingAddressHarvest harvest, MessagingContactFilter scorer){
        this.harvest = harvest;
        this.scorer = scorer;
    }

    public Collection<IExternalContact> fetch(long pastMillis, IProgressPresenter progress) throws FetchException {
        Collection<IExternalContact> accepted = new ArrayList<IExternalContact>();
        // A FetchException from the harvest propagates unchanged. An empty harvest, or a filter
        // that rejects every contact, yields an empty list rather than null.
        for (Iterator<IExternalMessagingContact> it = harvest.harvest(pastMillis, progress).iterator(); it.hasNext();) {
            IExternalMessagingContact contact = it.next();
            if (scorer.accepts(contact))
                accepted.add(contact);
        }
        return accepted;
    }

    /**
     * Nothing to release: the importer holds only its harvest and filter references.
     */
    public void dispose() {
    }
}
