// Stands in for the host program: the contact of the program's user.
package com.selroria.core.model;

import com.selroria.core.contact.UnmergeableContact;

/**
 * The user's own contact; there is one in the store.
 */
public class OwnerContact extends LocalContact implements UnmergeableContact {

	public OwnerContact(String personalIdentifier) {
		super(personalIdentifier);
	}

	public OwnerContact(int id, String personalIdentifier) {
		super(id, personalIdentifier);
	}
}
