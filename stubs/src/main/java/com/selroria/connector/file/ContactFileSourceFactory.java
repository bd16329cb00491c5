// Stands in for an outside connector plug-in: a contacts file source.
package com.selroria.connector.file;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.QualifiedFacetId;

/**
 * Creates file sources; the source's config string is the path of its contacts file.
 */
public class ContactFileSourceFactory implements IExternalContactSourceFactory {

	static final String[] FIELDS = { "name", "email", "phone", "address", "organisation" };

	public IExternalSyncSource createContactSource(String type, String name, String serviceConfig) {
		return new ContactFileSource(type, name, new ContactFile(serviceConfig));
	}

	public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
		return getKnownFacets();
	}

	public QualifiedFacetId[] getKnownFacets() {
		QualifiedFacetId[] facets = new QualifiedFacetId[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++)
			facets[i] = new QualifiedFacetId(FIELDS[i], null);
		return facets;
	}
}
