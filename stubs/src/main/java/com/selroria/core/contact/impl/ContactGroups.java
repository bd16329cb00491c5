// Stands in for the host program: its groups and audiences, registered as "GroupStorage" and
// "AudienceStorage".
package com.selroria.core.contact.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.selroria.core.audience.Audience;
import com.selroria.core.audience.AudienceStorage;
import com.selroria.core.contact.group.ContactGroupStore;
import com.selroria.core.group.ContactGroup;
import com.selroria.core.model.LocalContact;

/**
 * The contact groups, loaded once from the host database and written back on flush. Every group
 * is an {@link Audience}: groups and audiences share one name space.
 */
public class ContactGroups implements ContactGroupStore, AudienceStorage {

	private static ContactGroups instance;

	private final ContactDao dao;
	private final Map<String, Audience> groups = new LinkedHashMap<String, Audience>();
	private int lastId;

	private ContactGroups(ContactDao dao) {
		this.dao = dao;
		for (Audience a : dao.loadGroups()) {
			groups.put(a.getLabel(), a);
			lastId = Math.max(lastId, a.getId());
		}
	}

	public static synchronized ContactGroups getInstance() {
		if (instance == null)
			instance = new ContactGroups(new ContactDao());
		return instance;
	}

	/**
	 * Forgets the loaded groups (when the host closes its database).
	 */
	public static synchronized void close() {
		instance = null;
	}

	/**
	 * The groups the contact is a member of.
	 */
	public static Collection<ContactGroup> getGroups(LocalContact contact) {
		Collection<ContactGroup> result = new ArrayList<ContactGroup>();
		for (Audience a : getInstance().getAudiences()) {
			if (a.isMember(contact))
				result.add(a);
		}
		return result;
	}

	public synchronized ContactGroup getGroup(String label) {
		return groups.get(label);
	}

	public ContactGroup createGroup(String label) {
		return createAudience(label, null, 0);
	}

	public synchronized Audience findAudience(String label) {
		return groups.get(label);
	}

	public synchronized Audience createAudience(String label, String description, int kind) {
		Audience a = new Audience(++lastId, label);
		a.setDescription(description);
		a.setKind(kind);
		a.setDirty(true);
		groups.put(label, a);
		return a;
	}

	/**
	 * Takes the contact out of every group; the rows go with the contact's.
	 */
	synchronized void removeMember(LocalContact contact) {
		for (Audience a : groups.values())
			a.removeMember(contact);
	}

	public synchronized Collection<Audience> getAudiences() {
		return new ArrayList<Audience>(groups.values());
	}

	public synchronized void flush() {
		dao.flushGroups(groups.values());
	}
}
