// Stands in for an outside connector plug-in: a messaging program's address harvest.
package com.selroria.connector.harvest;

import com.selroria.sync.IMessagingAddressHarvest;
import com.selroria.sync.IMessagingAddressHarvestFactory;
import com.selroria.sync.QualifiedFacetId;

/**
 * Creates harvests; the harvest's config is the path of its address file.
 */
public class AddressHarvestFactory implements IMessagingAddressHarvestFactory {

	public IMessagingAddressHarvest createHarvest(String type, String name, String config) {
		return new AddressHarvest(type, name, config);
	}

	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return getKnownFacets();
	}

	public QualifiedFacetId[] getKnownFacets() {
		return new QualifiedFacetId[] { new QualifiedFacetId("email", null) };
	}
}
