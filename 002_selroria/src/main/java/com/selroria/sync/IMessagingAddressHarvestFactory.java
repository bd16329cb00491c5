package com.selroria.sync;

/**
 * Contributed by a plug-in on the <code>messagingAddressHarvest</code> extension point: creates
 * the harvests of its type.
 */
public interface IMessagingAddressHarvestFactory {

	/**
	 * The harvest for one configured connection; <code>config</code> is null when there is none.
	 */
	public IMessagingAddressHarvest createHarvest(String type, String name, String config);

	/**
	 * The fields harvested when the user chose none.
	 */
	public QualifiedFacetId[] getDefaultFacetsToSynchronize();

	/**
	 * The fields the harvest type knows.
	 */
	public QualifiedFacetId[] getKnownFacets();
}
