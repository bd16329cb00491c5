// Stands in for the host program: the state of an entry of a contact skeleton.
package com.selroria.core.model;

/**
 * State of one entry of a contact's skeleton.
 */
public enum EntryState {
	/** The entry holds a usable value. */
	VALID,
	/** The entry holds no value. */
	EMPTY,
	/** The entry holds a value its field cannot use. */
	INVALID
}
