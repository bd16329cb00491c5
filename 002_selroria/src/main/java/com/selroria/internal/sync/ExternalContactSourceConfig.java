/*
 * Holds the settings for syncing with one external contact source: the facets to sync, the group
 * labels, the sync mode and the contacts inclusion mode. Every constructor leads to the
 * Collection-based one, which stores what it is given. The setters replace fields without checks.
 */
package com.selroria.internal.sync;

import com.selroria.sync.QualifiedFacetId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Provides configuration for the external contact sources.
 */
public class ExternalContactSourceConfig implements ContactSourceConfig {
	private Collection groupLabels;
	private byte contactsInclusionMode;
	private QualifiedFacetId[] facetsToSync;
	private byte syncMode;

	public ExternalContactSourceConfig() {
		// Defaults: no facets, an empty modifiable label list, sync mode 2 and inclusion mode 1.
		this( null, new ArrayList(), (byte)2, (byte)1 );
	}

	/**
	 * Copies the labels into an ArrayList, as the four-argument constructor does, so labels can be
	 * added and removed.
	 */
	public ExternalContactSourceConfig( QualifiedFacetId[] facetsToSync, String[] groupLabels, byte syncMode ) {
		this( facetsToSync, groupLabels == null ? new ArrayList() : new ArrayList( Arrays.asList( groupLabels ) ), syncMode,
			  (byte)1 );
	}

	public ExternalContactSourceConfig( QualifiedFacetId[] facetsToSync, String[] groupLabels, byte syncMode,
										byte contactsInclusionMode ) {
		// A null label array becomes an empty ArrayList. Copying matters because the list from
		// Arrays.asList alone is fixed-size and addGroupLabel could not add to it.
		this( facetsToSync, groupLabels == null ? new ArrayList() : new ArrayList( Arrays.asList( groupLabels ) ),
			  syncMode,
			  contactsInclusionMode );
	}

	public ExternalContactSourceConfig( QualifiedFacetId[] facetsToSync, Collection groupLabels, byte syncMode,
										byte contactsInclusionMode ) {
		this.facetsToSync = facetsToSync;
		// The collection is kept by reference, so addGroupLabel and removeGroupLabel change the
		// caller's collection; it must be non-null and modifiable for them.
		this.groupLabels = groupLabels;
		this.syncMode = syncMode;
		this.contactsInclusionMode = contactsInclusionMode;
	}

	public void addGroupLabel( String label ) {
		// Skips labels already present, so this method stores a label at most once.
		if ( !groupLabels.contains( label ) ) {
			groupLabels.add( label );
		}
	}

	public Collection getGroupLabels() {
		return ( groupLabels );
	}

	public byte getContactsInclusionMode() {
		return ( contactsInclusionMode );
	}

	public QualifiedFacetId[] getFacetsToSync() {
		return ( facetsToSync );
	}

	public byte getSyncMode() {
		return ( syncMode );
	}

	public void removeGroupLabel( String label ) {
		groupLabels.remove( label );
	}

	public void setGroupLabels( Collection labels ) {
		groupLabels = labels;
	}

	public void setContactsInclusionMode( byte b ) {
		contactsInclusionMode = b;
	}

	public void setFacetsToSync( QualifiedFacetId[] facetsToSync ) {
		this.facetsToSync = facetsToSync;
	}

	public void setSyncMode( byte b ) {
		syncMode = b;
	}
}
