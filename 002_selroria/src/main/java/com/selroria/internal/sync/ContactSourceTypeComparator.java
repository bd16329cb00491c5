package com.selroria.internal.sync;

import java.util.Comparator;

/**
 * Orders source types by label, ignoring case; equal labels are ordered by id.
 */
class ContactSourceTypeComparator implements Comparator {
	final SyncSourceRegistry owner;

	ContactSourceTypeComparator( SyncSourceRegistry owner ) {
		this.owner = owner;
	}

	public int compare( Object o1, Object o2 ) {
		ContactSourceType t1 = (ContactSourceType)o1;
		ContactSourceType t2 = (ContactSourceType)o2;
		int c = t1.getLabel().compareToIgnoreCase( t2.getLabel() );
		// The id tie-break keeps two types with the same label distinct, so a sorted set does not
		// drop one.
		return ( c != 0 ? c : t1.getId().compareTo( t2.getId() ) );
	}
}
