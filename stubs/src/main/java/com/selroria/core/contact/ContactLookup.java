// Stands in for the host program: finding a contact of its store by id.
package com.selroria.core.contact;

import com.selroria.core.model.LocalContact;

public interface ContactLookup {

	/** The contact of the id, or null when there is none. */
	LocalContact findContact(int id);
}
