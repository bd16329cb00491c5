// Stands in for the host program: its registry of contact fields.
package com.selroria.core.contact.contactfield.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.selroria.core.contact.contactfield.ContactFieldRegistryException;
import com.selroria.core.model.contactfield.IContactField;

/**
 * The host's fixed set of contact fields. Significances are on a 0..100 scale; the plug-ins count
 * two contacts as one person from a sum of 70, so an e-mail address alone is enough, a name and a
 * phone number together are too.
 */
public class ContactFieldRegistry {

	private static final ContactFieldRegistry instance = new ContactFieldRegistry();

	private final Map<String, IContactField> fields = new LinkedHashMap<String, IContactField>();

	private ContactFieldRegistry() {
		add(new ContactField("name", "Name", 40, false, false));
		add(new ContactField("email", "E-mail", 70, false, false));
		add(new ContactField("phone", "Phone", 50, false, false));
		add(new ContactField("address", "Address", 30, false, false));
		add(new ContactField("organisation", "Organisation", 10, false, false));
		add(new ContactField("url", "Web page", 60, true, false));
		add(new ContactField("note", "Note", 0, true, false));
	}

	private void add(IContactField field) {
		fields.put(field.getIdentifier(), field);
	}

	public static ContactFieldRegistry getInstance() {
		return instance;
	}

	/**
	 * The field of the identifier.
	 * 
	 * @throws ContactFieldRegistryException when there is no such field
	 */
	public IContactField getContactField(String identifier) {
		IContactField field = fields.get(identifier);
		if (field == null)
			throw new ContactFieldRegistryException("No contact field " + identifier);
		return field;
	}

	/**
	 * Same as {@link #getContactField(String)}.
	 */
	public IContactField getField(String identifier) {
		return getContactField(identifier);
	}

	/**
	 * The fields whose values identify a person, i.e. whose significance is above 0.
	 */
	public Collection<IContactField> getFacetSignificances() {
		Collection<IContactField> result = new ArrayList<IContactField>();
		for (IContactField field : fields.values()) {
			if (field.getIdSignificance() > 0)
				result.add(field);
		}
		return result;
	}
}
