// Stands in for the host program: its contact store, registered as "ContactStorage".
package com.selroria.core.contact.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactSet;
import com.selroria.core.contact.ContactStorage;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.group.ContactGroupStore;
import com.selroria.core.contact.harvest.HarvestChangeEvent;
import com.selroria.core.contact.harvest.HarvestChangeListener;
import com.selroria.core.contact.harvest.IHarvestEntry;
import com.selroria.core.contact.harvest.IHarvestEntry.HarvestType;
import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.model.OwnerContact;

/**
 * The contacts of the host's database, loaded once and kept in memory; {@link #flush()} writes
 * new and changed contacts and items back. The user's own contact is created when the database
 * has none. Enrolments are stored with their items, so this store is also the enrolment storage.
 * It also holds the result of the last harvest.
 */
public class ContactRegistry implements ContactStorage, ContactStore {

	private static ContactRegistry instance;

	private final ContactDao dao;
	private final Map<Integer, LocalContact> contacts = new LinkedHashMap<Integer, LocalContact>();
	private OwnerContact owner;
	private final List<LocalContact> removed = new ArrayList<LocalContact>();

	private final List<HarvestChangeListener> harvestListeners = new CopyOnWriteArrayList<HarvestChangeListener>();
	private final Map<HarvestType, Long> harvestCounts = new EnumMap<HarvestType, Long>(HarvestType.class);

	private ContactRegistry(ContactDao dao) {
		this.dao = dao;
		for (LocalContact c : dao.loadContacts()) {
			contacts.put(c.getId(), c);
			if (c instanceof OwnerContact)
				owner = (OwnerContact) c;
		}
		if (owner == null) {
			owner = new OwnerContact(System.getProperty("user.name"));
			contacts.put(owner.getId(), owner);
			flush();
		}
	}

	/**
	 * The store, loaded from the host database on first use.
	 */
	public static synchronized ContactRegistry getInstance() {
		if (instance == null)
			instance = new ContactRegistry(new ContactDao());
		return instance;
	}

	/**
	 * Forgets the loaded store (when the host closes its database); the next
	 * {@link #getInstance()} loads it again.
	 */
	public static synchronized void close() {
		instance = null;
	}

	/**
	 * The host's group store.
	 */
	public static ContactGroupStore getGroupStore() {
		return ContactGroups.getInstance();
	}

	/**
	 * A contact is complete when it has a personal identifier and at least one item with a value.
	 */
	public static boolean isComplete(Contact contact) {
		if (contact.getPersonalIdentifier() == null || contact.getPersonalIdentifier().trim().length() == 0)
			return false;
		for (Object o : contact.getContactDetailItems()) {
			IContactDetailItem item = (IContactDetailItem) o;
			if (item.getData() != null && !item.getData().isNull())
				return true;
		}
		return false;
	}

	public synchronized Collection getAllContacts() {
		List<LocalContact> all = new ArrayList<LocalContact>(contacts.values());
		all.remove(owner);
		return all;
	}

	public OwnerContact getMyContact() {
		return owner;
	}

	public synchronized ContactSet getContacts() {
		return new ContactSet(owner, contacts.values());
	}

	public synchronized int getContactCount() {
		return contacts.size();
	}

	public synchronized LocalContact findContact(int id) {
		return contacts.get(id);
	}

	public LocalContact getContact(int id) {
		return findContact(id);
	}

	public synchronized LocalContact getContact(String personalIdentifier) {
		for (LocalContact c : contacts.values()) {
			if (personalIdentifier != null && personalIdentifier.equals(c.getPersonalIdentifier()))
				return c;
		}
		LocalContact c = new LocalContact(personalIdentifier);
		contacts.put(c.getId(), c);
		return c;
	}

	public synchronized void removeContact(LocalContact contact) {
		if (contacts.remove(contact.getId()) != null && contact.isStored())
			removed.add(contact);
		ContactGroups.getInstance().removeMember(contact);
	}

	/**
	 * Runs the contact index's validators on the contacts to write, then writes them.
	 */
	public synchronized void flush() {
		List<LocalContact> all = new ArrayList<LocalContact>(contacts.values());
		for (LocalContact c : all) {
			if (!c.isStored() || c.isDirty())
				ContactManager.getContactIndex().validate(c);
		}
		dao.flush(all, removed);
		removed.clear();
	}

	public void flush(String taskName, IProgressPresenter presenter) {
		presenter.beginTask(taskName, 1);
		try {
			flush();
			presenter.worked(1);
		} finally {
			presenter.done();
		}
	}

	public void addHarvestListener(HarvestChangeListener listener) {
		harvestListeners.add(listener);
	}

	public void removeHarvestListener(HarvestChangeListener listener) {
		harvestListeners.remove(listener);
	}

	/**
	 * The number of contacts the last harvest found for the type.
	 */
	public synchronized long getCount(HarvestType type) {
		Long count = harvestCounts.get(type);
		return count == null ? 0 : count.longValue();
	}

	/**
	 * Keeps the counts of a harvest run and, when <code>notify</code>, tells the listeners.
	 */
	public void setHarvest(Collection<IHarvestEntry> entries, boolean notify) {
		Map<HarvestType, Long> counts = new EnumMap<HarvestType, Long>(HarvestType.class);
		for (IHarvestEntry e : entries)
			counts.merge(e.getType(), 1L, Long::sum);
		synchronized (this) {
			harvestCounts.clear();
			harvestCounts.putAll(counts);
		}
		if (notify) {
			HarvestChangeEvent event = new HarvestChangeEvent(counts);
			for (HarvestChangeListener l : harvestListeners)
				l.onHarvestChanged(event);
		}
	}
}
