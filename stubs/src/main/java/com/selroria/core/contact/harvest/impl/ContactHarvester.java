// Stands in for the host program: the harvest of contacts to connect with.
package com.selroria.core.contact.harvest.impl;

import java.util.ArrayList;
import java.util.List;

import com.selroria.core.contact.harvest.IHarvestEntry;
import com.selroria.core.contact.harvest.IHarvestEntry.HarvestType;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.model.OwnerContact;

/**
 * Goes through the contacts of the store and sorts out those to establish a connection with
 * (a detail item is enrolled), to invite (an e-mail address, nothing enrolled) and to confirm
 * (every item came from an outside source). The result goes to the {@link ContactRegistry}.
 */
public class ContactHarvester {

	private static final ContactHarvester instance = new ContactHarvester();

	private ContactHarvester() {
	}

	public static ContactHarvester getInstance() {
		return instance;
	}

	/**
	 * Harvests the store; the registry's harvest listeners are told when <code>notify</code> is
	 * set.
	 */
	public synchronized void run(boolean notify) {
		ContactRegistry registry = ContactRegistry.getInstance();
		List<IHarvestEntry> entries = new ArrayList<IHarvestEntry>();
		for (Object o : registry.getAllContacts()) {
			LocalContact contact = (LocalContact) o;
			if (contact instanceof OwnerContact)
				continue;
			boolean enrolled = false;
			boolean hasEmail = false;
			boolean allImported = contact.getContactDetailCount() > 0;
			for (Object i : contact.getContactDetailItems()) {
				IContactDetailItem item = (IContactDetailItem) i;
				enrolled |= item.getEnrolment() != null;
				hasEmail |= "email".equals(item.getContactFieldId());
				allImported &= item.getOwnedBy() != 0;
			}
			if (enrolled)
				entries.add(new HarvestEntry(contact, HarvestType.TO_ESTABLISH));
			else if (hasEmail)
				entries.add(new HarvestEntry(contact, HarvestType.TO_INVITE));
			if (allImported)
				entries.add(new HarvestEntry(contact, HarvestType.TO_CONFIRM));
		}
		registry.setHarvest(entries, notify);
	}
}
