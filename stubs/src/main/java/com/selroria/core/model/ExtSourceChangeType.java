// Stands in for the host program: the kinds of change of a configured external source.
package com.selroria.core.model;

/**
 * What happened to a configured external source.
 */
public enum ExtSourceChangeType {
	ADDED, UPDATED, DELETED
}
