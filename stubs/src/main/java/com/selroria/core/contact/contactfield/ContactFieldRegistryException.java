// Stands in for the host program: failure of a field registry lookup.
package com.selroria.core.contact.contactfield;

/**
 * Thrown when the field registry has no field of the asked identifier. Unchecked: callers catch
 * it around calls that declare nothing.
 */
public class ContactFieldRegistryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ContactFieldRegistryException(String message) {
		super(message);
	}
}
