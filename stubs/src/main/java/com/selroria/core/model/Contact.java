// Stands in for the host program: a contact as the plug-ins read it.
package com.selroria.core.model;

import java.util.Collection;

/**
 * A contact: its id, its personal identifier (the name it is shown by) and its detail items.
 */
public interface Contact {

	int getId();

	String getPersonalIdentifier();

	/** The contact's {@link IContactDetailItem}s. */
	Collection getContactDetailItems();

	/** Same as {@link #getContactDetailItems()}. */
	Collection getDetailItems();
}
