// Stands in for the host program: a contact found by the harvest, with what is to be done.
package com.selroria.core.contact.harvest;

import com.selroria.core.model.LocalContact;

/**
 * A contact that the harvest found something to do with.
 */
public interface IHarvestEntry {

	/**
	 * What the user can do with a harvested contact.
	 */
	enum HarvestType {
		/** The contact is enrolled in the network: a connection can be established. */
		TO_ESTABLISH,
		/** The contact has an e-mail address but is not enrolled: the user can invite it. */
		TO_INVITE,
		/** Every item of the contact came from an outside source: the user confirms it. */
		TO_CONFIRM
	}

	LocalContact getContact();

	HarvestType getType();
}
