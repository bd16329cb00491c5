// Stands in for the host program: one harvested contact.
package com.selroria.core.contact.harvest.impl;

import com.selroria.core.contact.harvest.IHarvestEntry;
import com.selroria.core.model.LocalContact;

class HarvestEntry implements IHarvestEntry {

	private final LocalContact contact;
	private final HarvestType type;

	HarvestEntry(LocalContact contact, HarvestType type) {
		this.contact = contact;
		this.type = type;
	}

	public LocalContact getContact() {
		return contact;
	}

	public HarvestType getType() {
		return type;
	}
}
