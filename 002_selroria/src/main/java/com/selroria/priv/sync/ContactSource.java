/*
 * Wraps a messaging address harvest as an importable contact source. Type and name come straight
 * from the harvest. Each createImporter call builds a fresh HarvestContactsImporter with a scorer
 * made from the stored criteria. The import strategy is configured by the harvest's type.
 */
package com.selroria.priv.sync;

import com.selroria.internal.sync.ContactScorerFactory;
import com.selroria.internal.sync.ExternalMessagingContactScoreCriteria;
import com.selroria.sync.ConfigurableImportStrategy;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;
import com.selroria.sync.IMessagingAddressHarvest;

public class ContactSource 
       implements IImportableExternalContactSource{
  
    private final IMessagingAddressHarvest harvest;
    private final ExternalMessagingContactScoreCriteria criteria;
    
    public ContactSource(IMessagingAddressHarvest harvest,
                         ExternalMessagingContactScoreCriteria criteria){
        this.harvest = harvest;
        this.criteria = criteria;
    }

    public String getType() {
        return harvest.getType();
    }

    public String getName() {
        return harvest.getName();
    }

    public IExternalContactsImporter createImporter() {
        // A new ContactScorerFactory is created on each call; the criteria passed to it may be
        // null when ContactSourceFactory found no usable service config.
        return new HarvestContactsImporter(harvest, new ContactScorerFactory().createScorer(criteria));
    }

    public IImportStrategy getImportStrategy() {
        return new ConfigurableImportStrategy(harvest.getType());
    }

}
