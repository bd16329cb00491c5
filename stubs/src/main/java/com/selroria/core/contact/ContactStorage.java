// Stands in for the host program: its contact storage, registered as "ContactStorage".
package com.selroria.core.contact;

import java.util.Collection;

import com.selroria.core.model.OwnerContact;

public interface ContactStorage extends ContactFlushTarget {

	/** Every contact of the store but the user's own. */
	Collection getAllContacts();

	/** The user's own contact. */
	OwnerContact getMyContact();
}
