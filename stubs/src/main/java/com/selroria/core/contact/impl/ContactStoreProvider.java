// Stands in for the host program: access to the contact store.
package com.selroria.core.contact.impl;

import com.selroria.core.contact.ContactStore;

public final class ContactStoreProvider {

	private ContactStoreProvider() {
	}

	public static ContactStore getContactStore() {
		return ContactRegistry.getInstance();
	}
}
