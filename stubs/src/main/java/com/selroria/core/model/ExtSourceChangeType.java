// Stands in for the host program: the kinds of change to a configured external source.
package com.selroria.core.model;

/**
 * What happened to an external contact source that listeners are told about.
 */
public enum ExtSourceChangeType {
	ADDED, UPDATED, DELETED
}
