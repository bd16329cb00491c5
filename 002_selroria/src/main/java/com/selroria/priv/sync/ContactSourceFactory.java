/*
 * Builds ContactSource objects. An optional service config string is parsed into the harvest's own
 * config and the score criteria. The harvest factory then creates the harvest from the type, the
 * name and that config, and the harvest and criteria are joined into a source. Both facet lists
 * are passed straight through from the harvest factory.
 */
package com.selroria.priv.sync;

import com.selroria.common.util.StringUtil;
import com.selroria.internal.sync.ExternalMessagingContactScoreCriteria;
import com.selroria.internal.sync.MessagingAddressHarvestConfig;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IMessagingAddressHarvest;
import com.selroria.sync.IMessagingAddressHarvestFactory;
import com.selroria.sync.QualifiedFacetId;

public class ContactSourceFactory
       implements IExternalContactSourceFactory{
    
    private final IMessagingAddressHarvestFactory harvestFactory;
    
    public ContactSourceFactory(IMessagingAddressHarvestFactory harvestFactory){
        this.harvestFactory = harvestFactory;
    }

    public ContactSource createContactSource(String type, String name, String serviceConfig) {
        // Both values stay null when the service config is absent or parses to null, so the
        // harvest gets a null config and the source gets null criteria.
        String externalConfig = null;
        ExternalMessagingContactScoreCriteria scoreCriteria = null;
        
        // The optional service config carries the harvest's own config and the score criteria.
        
        if(StringUtil.isNotNull(serviceConfig)){
            MessagingAddressHarvestConfig c = MessagingAddressHarvestConfig.parse(serviceConfig);
            if(c != null){
                externalConfig = c.getHarvestConfig();
                scoreCriteria = c.getScoreCriteria();
            }
        }
        
        IMessagingAddressHarvest harvest =
            harvestFactory.createHarvest(type, name, externalConfig);
            
        return new ContactSource(harvest, scoreCriteria);
    }
    
    public QualifiedFacetId[] getDefaultFacetsToSynchronize(){
        return harvestFactory.getDefaultFacetsToSynchronize();
    }

    public QualifiedFacetId[] getKnownFacets() {
        return harvestFactory.getKnownFacets();
    }
}
