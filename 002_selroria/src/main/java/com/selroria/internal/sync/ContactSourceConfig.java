/*
 * Declares the sync settings of a configured source: group labels that are edited one at a time or
 * replaced whole, the facets to sync, and two byte modes, one for syncing and one for which
 * contacts are included.
 */
package com.selroria.internal.sync;

import com.selroria.sync.QualifiedFacetId;

import java.util.Collection;

/**
 * Sync settings of a configured source.
 */
public interface ContactSourceConfig {
	public void addGroupLabel( String label );

	public void removeGroupLabel( String label );

	public Collection getGroupLabels();

	public void setGroupLabels( Collection labels );

	public QualifiedFacetId[] getFacetsToSync();

	public void setFacetsToSync( QualifiedFacetId[] facetsToSync );

	public byte getSyncMode();

	public void setSyncMode( byte b );

	public byte getContactsInclusionMode();

	public void setContactsInclusionMode( byte b );
}
