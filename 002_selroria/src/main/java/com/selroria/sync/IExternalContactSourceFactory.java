package com.selroria.sync;

/**
 * Contributed by a sync plug-in on the <code>externalContactSources</code> or
 * <code>externalContactFileSources</code> extension point: creates the sources of its type.
 */
public interface IExternalContactSourceFactory {

	/**
	 * The source for one configured connection; <code>serviceConfig</code> is the plug-in's own
	 * configuration of it, null when there is none.
	 */
	public IExternalSyncSource createContactSource(String type, String name, String serviceConfig);

	/**
	 * The fields synchronised when the user chose none.
	 */
	public QualifiedFacetId[] getDefaultFacetsToSynchronize();

	/**
	 * The fields the source type knows.
	 */
	public QualifiedFacetId[] getKnownFacets();
}
