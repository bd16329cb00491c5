/*
 * Captures one contact for an exporter: its id, personal identifier, group labels, stored external
 * entry id, and the detail items that pass the merge filter. Each of those items is wrapped in an
 * ExportedContactItem that points back to this contact. Groups, the entry id and the item array
 * are all filled in the constructor. Afterwards only the external entry id changes, through
 * setExtEntryId, which also writes it to the store.
 */
package com.selroria.priv.sync.export;

import com.selroria.core.contact.impl.ContactGroups;
import com.selroria.core.group.ContactGroup;
import com.selroria.core.model.SelroriaContact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.store.ExtEntryStore;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Exported contact representation supplied to the exporter instances.
 */
@SuppressWarnings("unchecked")
final class ExportedContact implements IExportableContact {
	private final ExtEntryStore storage;

	private final int contactId;

	private final int sourceId;

	/**
	 * The personal identifier of the contact.
	 */
	private String personalIdentifier;

	/**
	 * List of groups associated with the contact.
	 */
	private String[] groups;

	/**
	 * The associated external entry if this contact is synchronized with a
	 * remote contact. This value is <code>null</code> if the contact is not
	 * synchronized.
	 */
	private String extEntryId;

	/**
	 * The array of items.
	 */
	private final IExportableContactItem[] items;

	ExportedContact(ExtEntryStore storage, SelroriaContact contact, int sourceId, DetailItemFilter mergeFilter) {
		super();
		this.contactId = contact.getId();
		this.sourceId = sourceId;
		// Checked only when assertions are enabled; the filter is used unconditionally further
		// down.
		assert (mergeFilter != null);
		this.personalIdentifier = contact.getPersonalIdentifier();

		this.storage = storage;
		// Only local contacts contribute group labels; other contact types end with an empty
		// array.
		if (contact instanceof LocalContact) {
			// add the labels of the contact's groups
			Collection groups = ContactGroups.getGroups((LocalContact) contact);
			if (groups != null && groups.size() > 0) {
				Collection labels = new ArrayList(groups.size());
				for (Iterator iter = groups.iterator(); iter.hasNext();)
					labels.add(((ContactGroup) iter.next()).getLabel());
				this.groups = (String[]) labels.toArray(new String[0]);
			}
		}
		// Keeps getGroups from returning null: a contact with no groups yields a zero-length
		// array.
		if (this.groups == null)
			this.groups = new String[0];
		try {
			// Looked up once here, whereas each item fetches its own external id only on first
			// request.
			this.extEntryId = storage.findEntryId(contact.getId(), sourceId);
		} catch (Exception e) {
			if (ContactExporter.logger.isDebugEnabled())
				ContactExporter.logger.debug("Error", e);
			throw e;
		}

		// exporter items
		Collection items = contact.getDetailItems();
		List allowedItems = new ArrayList(items.size());
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			IContactDetailItem item = (IContactDetailItem) iter.next();
			// Rejected items are left out entirely, so exporters never see them; accepted ones
			// keep the contact's detail order.
			if (mergeFilter.accepts(item))
				allowedItems.add(new ExportedContactItem(storage, this, item, sourceId));
		}
		this.items = (IExportableContactItem[]) allowedItems.toArray(new IExportableContactItem[allowedItems.size()]);
	}

	public int getId() {
		return this.contactId;
	}

	public String getPersonalIdentifier() {
		return this.personalIdentifier;
	}

	public String[] getGroups() {
		return this.groups;
	}

	public String getExtEntryId() {
		return this.extEntryId;
	}

	public IExportableContactItem[] getItems() {
		return this.items;
	}

	/**
	 * The field changes before the store write, and a storage failure is only logged, so after a
	 * failure the field and the store can hold different ids.
	 */
	public void setExtEntryId(String entryId) {
		this.extEntryId = entryId;
		try {
			this.storage.updateContactExtRef(contactId, sourceId, entryId);
		} catch (Exception e) {
			ContactExporter.logger.error("Failed to update contact ext ref" + contactId + "," + sourceId + ","
					+ entryId, e);
		}
	}

	@Override
	public String toString() {
		// For contact 42 with identifier abc this gives ExportedContact@42-abc; with no
		// identifier, ExportedContact@42.
		return getClass().getSimpleName() + "@" + this.contactId
				+ (this.personalIdentifier == null ? "" : "-" + this.personalIdentifier);
	}
}
