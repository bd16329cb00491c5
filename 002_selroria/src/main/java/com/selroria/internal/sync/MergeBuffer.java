package com.selroria.internal.sync;

import java.util.Collection;

/**
 * Matches a merge strategy keeps back for a later, interactive decision.
 */
public interface MergeBuffer {

	/**
	 * @return the buffered MergeContacts.
	 */
	public Collection getContacts();

	/**
	 * ContactImportTask raises a conflict only when this is false.
	 */
	public boolean isEmpty();

}
