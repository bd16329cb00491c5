// Stands in for the host program: the user's set of contacts.
package com.selroria.core.contact;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import com.selroria.core.model.LocalContact;
import com.selroria.core.model.OwnerContact;

/**
 * The contacts of the user's store at the time it was taken. It belongs to the user's own
 * contact, whose id is its id.
 */
public class ContactSet extends AbstractCollection<LocalContact> {

	private final OwnerContact owner;
	private final Collection<LocalContact> contacts;

	public ContactSet(OwnerContact owner, Collection<LocalContact> contacts) {
		this.owner = owner;
		this.contacts = new ArrayList<LocalContact>(contacts);
	}

	/** The id of the user's own contact, which owns the set. */
	public int getId() {
		return owner.getId();
	}

	public Iterator<LocalContact> iterator() {
		return contacts.iterator();
	}

	public int size() {
		return contacts.size();
	}
}
