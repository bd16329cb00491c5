/*
 * Maps an external item type string to a registered contact field by lower-casing it and asking a
 * field registry, which defaults to the registry singleton. A type rejected by StringUtil.isNull
 * throws IllegalArgumentException, and a registry exception is logged and yields null.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.contactfield.ContactFieldRegistryException;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistryImpl;
import com.selroria.core.model.contactfield.IContactField;

import org.apache.log4j.Logger;

public class ContactFieldLookup implements SyncRecords {

	private final ContactFieldRegistry registry;

	public ContactFieldLookup(ContactFieldRegistry registry) {
		this.registry = registry;
	}

	public ContactFieldLookup() {
		this(ContactFieldRegistryImpl.getInstance());
	}

	public IContactField toInternalItemType(String itemType) {
		String nType = normalizeType(itemType);
		if (nType == null)
			return null;
		return lookupFacet(nType);
	}

	protected IContactField lookupFacet(String type) {
		IContactField facet = null;
		try {
			facet = this.registry.getContactField(type);
		} catch (ContactFieldRegistryException e) {
			Logger.getLogger(ContactFieldLookup.class).error(
					"Error obtaining the facet plugin: " + e.getMessage());
		}
		return facet;
	}

	protected String normalizeType(String itemType) {
		if (StringUtil.isNull(itemType)) {
			throw new IllegalArgumentException("Null item type: '" + itemType
					+ "'.");
		}
		return itemType.toLowerCase();
	}
}
