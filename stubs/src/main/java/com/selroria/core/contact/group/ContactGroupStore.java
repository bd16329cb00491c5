// Stands in for the host program: the contact groups by name.
package com.selroria.core.contact.group;

import com.selroria.core.group.ContactGroup;

public interface ContactGroupStore extends GroupStorage {

	/** The group of the label, or null. */
	ContactGroup getGroup(String label);

	/** A new group, written at the next flush. */
	ContactGroup createGroup(String label);
}
