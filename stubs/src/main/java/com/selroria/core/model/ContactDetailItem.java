// Stands in for the host program: its detail item, a row of selroriaBase.contactDetailItem.
package com.selroria.core.model;

import java.util.concurrent.atomic.AtomicInteger;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;

/**
 * A detail item of a {@link LocalContact}. It remembers the value last written to the database,
 * so the store can write the history of changed and deleted values.
 */
public class ContactDetailItem implements IContactDetailItem {

	private static final AtomicInteger lastId = new AtomicInteger();

	private final int id;
	private final LocalContact contact;
	private final IContactField field;
	private final String qualifier;
	private IContactItemValue data;
	private String description;
	private Enrolment enrolment;
	private int ownedBy;
	private boolean indelible;

	/** The value as the database holds it; null while the item has no row. */
	private IContactItemValue storedData;
	private boolean stored;
	private boolean changed;

	/**
	 * A new item; it gets the next free id.
	 */
	ContactDetailItem(LocalContact contact, IContactField field, String qualifier, IContactItemValue data, int ownedBy) {
		this(lastId.incrementAndGet(), contact, field, qualifier, data, ownedBy);
		this.changed = true;
	}

	/**
	 * An item read from its row.
	 */
	public ContactDetailItem(int id, LocalContact contact, IContactField field, String qualifier, IContactItemValue data,
			int ownedBy) {
		this.id = id;
		this.contact = contact;
		this.field = field;
		this.qualifier = qualifier;
		this.data = data;
		this.ownedBy = ownedBy;
		if (data != null)
			data.setCaseSensitive(field.isCaseSensitive());
		lastId.accumulateAndGet(id, Math::max);
	}

	public int getId() {
		return id;
	}

	public LocalContact getContact() {
		return contact;
	}

	public String getContactFieldId() {
		return field.getIdentifier();
	}

	public IContactField getContactField() {
		return field;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		changed = true;
	}

	public IContactItemValue getData() {
		return data;
	}

	public void setData(IContactItemValue data) {
		if (data != null)
			data.setCaseSensitive(field.isCaseSensitive());
		this.data = data;
		changed = true;
	}

	public String getIdentity() {
		return data == null ? null : data.getIdentity();
	}

	public String getIdentityURIWithoutPrefix() {
		return field.getIdentifier() + ":" + getIdentity();
	}

	public Enrolment getEnrolment() {
		return enrolment;
	}

	public void setEnrolment(Enrolment enrolment) {
		this.enrolment = enrolment;
		changed = true;
	}

	public int getOwnedBy() {
		return ownedBy;
	}

	public void setOwnedBy(int ownedBy) {
		this.ownedBy = ownedBy;
		changed = true;
	}

	public boolean isIndelible() {
		return indelible;
	}

	public void setIndelible(boolean indelible) {
		this.indelible = indelible;
		changed = true;
	}

	public void delete() {
		contact.removeDetailItem(this);
	}

	public boolean isStored() {
		return stored;
	}

	public boolean isChanged() {
		return changed;
	}

	public IContactItemValue getStoredData() {
		return storedData;
	}

	/**
	 * Called by the store once the row holds the item as it is now.
	 */
	public void markStored() {
		stored = true;
		changed = false;
		storedData = data;
	}

	public String toString() {
		return getIdentityURIWithoutPrefix();
	}
}
