// Stands in for the host program: the contact store as a counted collection.
package com.selroria.core.contact;

public interface ContactStore {

	int getContactCount();

	ContactSet getContacts();
}
