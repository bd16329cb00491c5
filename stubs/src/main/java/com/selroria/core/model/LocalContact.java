// Stands in for the host program: a contact of its store, a row of glynxbase.contact.
package com.selroria.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;

/**
 * A contact of the host's store with its detail items. Changes stay in memory until the store is
 * flushed; deleted items are kept until then so that their history can be written.
 */
public class LocalContact implements SelroriaContact {

	private static final AtomicInteger lastId = new AtomicInteger();

	private final int id;
	private String personalIdentifier;
	private final List<ContactDetailItem> items = new ArrayList<ContactDetailItem>();
	private final List<ContactDetailItem> deletedItems = new ArrayList<ContactDetailItem>();
	private boolean dirty;
	private boolean stored;

	/**
	 * A new contact; it gets the next free id.
	 */
	public LocalContact(String personalIdentifier) {
		this(lastId.incrementAndGet(), personalIdentifier);
		this.dirty = true;
	}

	/**
	 * A contact read from its row.
	 */
	public LocalContact(int id, String personalIdentifier) {
		this.id = id;
		this.personalIdentifier = personalIdentifier;
		lastId.accumulateAndGet(id, Math::max);
	}

	public int getId() {
		return id;
	}

	public String getPersonalIdentifier() {
		return personalIdentifier;
	}

	public void setPersonalIdentifier(String personalIdentifier) {
		this.personalIdentifier = personalIdentifier;
		dirty = true;
	}

	public synchronized Collection getContactDetailItems() {
		return new ArrayList<IContactDetailItem>(items);
	}

	public Collection getDetailItems() {
		return getContactDetailItems();
	}

	public Collection getContactDetails() {
		return getContactDetailItems();
	}

	public synchronized int getContactDetailCount() {
		return items.size();
	}

	/**
	 * Adds an item entered by the user.
	 */
	public IContactDetailItem addContactDetail(IContactField field, String qualifier, IContactItemValue value) {
		return addDetailItem(field, qualifier, value, 0);
	}

	public synchronized IContactDetailItem addDetailItem(IContactField field, String qualifier, IContactItemValue value,
			int ownedBy) {
		ContactDetailItem item = new ContactDetailItem(this, field, qualifier, value, ownedBy);
		items.add(item);
		dirty = true;
		return item;
	}

	/**
	 * Adds an item read from its row.
	 */
	public synchronized void addLoadedItem(ContactDetailItem item) {
		items.add(item);
	}

	synchronized void removeDetailItem(ContactDetailItem item) {
		if (items.remove(item)) {
			if (item.isStored())
				deletedItems.add(item);
			dirty = true;
		}
	}

	public synchronized List<ContactDetailItem> getItems() {
		return new ArrayList<ContactDetailItem>(items);
	}

	/**
	 * The deleted items whose rows are still to be removed; the list is cleared.
	 */
	public synchronized List<ContactDetailItem> takeDeletedItems() {
		List<ContactDetailItem> result = new ArrayList<ContactDetailItem>(deletedItems);
		deletedItems.clear();
		return result;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isStored() {
		return stored;
	}

	public void markStored() {
		stored = true;
		dirty = false;
	}

	public String toString() {
		return personalIdentifier + " (" + id + ")";
	}
}
