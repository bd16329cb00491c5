package com.selroria.sync;

/**
 * What an import does with an external contact.
 */
public enum MergeActionCode {
	/**
	 * Merge it into the local contact it matches.
	 */
	MERGE_WITH_EXISTING_CONTACTS,
	/**
	 * Add it as a contact of its own.
	 */
	KEEP_AS_SEPARATE_CONTACTS
}
