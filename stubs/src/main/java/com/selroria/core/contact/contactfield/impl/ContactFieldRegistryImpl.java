// Stands in for the host program: the entry point to its field registry under a second name.
package com.selroria.core.contact.contactfield.impl;

/**
 * Hands out the one {@link ContactFieldRegistry}.
 */
public final class ContactFieldRegistryImpl {

	private ContactFieldRegistryImpl() {
	}

	public static ContactFieldRegistry getInstance() {
		return ContactFieldRegistry.getInstance();
	}
}
