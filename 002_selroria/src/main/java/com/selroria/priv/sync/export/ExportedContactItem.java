package com.selroria.priv.sync.export;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;
import com.selroria.priv.sync.store.ExtEntryStore;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;

/**
 * <p>
 * Represents the contract between the synchronizer and a concrete synchronizer
 * implementation for the exported contact item.
 * </p>
 */
final class ExportedContactItem implements IExportableContactItem {
	private final ExtEntryStore storage;

	/**
	 * The associated contact.
	 */
	private final IExportableContact contact;

	/**
	 * The contact detail item.
	 */
	private final IContactDetailItem detailItem;

	/**
	 * The source identifier.
	 */
	private final int sourceId;

	/**
	 * Marks an id that has not been looked up yet. Null means the item is not synchronized.
	 */
	private static final String UNKNOWN_ENTRY_ID = "unknown";

	/**
	 * The associated external entry if this item is synchronized with a remote
	 * item. This value is <code>null</code> if the item is not synchronized.
	 * Note that this value is loaded only on request.
	 */
	private String extEntryId = UNKNOWN_ENTRY_ID;

	/**
	 * Default constructor.
	 * 
	 * @param storage
	 *            The store of external entry ids.
	 * @param contact
	 *            The parent contact instance.
	 * @param detailItem
	 *            The detail item instance.
	 * @param sourceId
	 *            The associated source identifier.
	 */
	public ExportedContactItem(ExtEntryStore storage, IExportableContact contact, IContactDetailItem detailItem,
			int sourceId) {
		this.storage = storage;
		this.contact = contact;
		this.detailItem = detailItem;
		this.sourceId = sourceId;
	}

	public IExportableContact getContact() {
		return this.contact;
	}

	public String getItemType() {
		return this.detailItem.getContactField().getIdentifier();
	}

	public String getItemQualifier() {
		return this.detailItem.getQualifier();
	}

	public IContactItemValue getItemValue() {
		return this.detailItem.getData();
	}

	public String getDescription() {
		return this.detailItem.getDescription();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selroria.sync.IExportableContactItem#getExtEntryId()
	 */
	public String getExtEntryId() {
		if (UNKNOWN_ENTRY_ID.equals(this.extEntryId)) {
			// The field is cleared before the lookup. If the lookup throws, later calls return
			// null instead of retrying.
			extEntryId = null;
			try {
				this.extEntryId = storage.findDetailEntryId(detailItem.getId(), sourceId);
			} catch (Exception e) {
				throw e;
			}
		}
		return this.extEntryId;
	}

	public void setExtEntryId(String entryId) {
		// This also ends any pending lazy lookup. A storage failure is only logged, so the field
		// may hold an id that was never stored.
		this.extEntryId = entryId;
		try {
			this.storage.updateContactDetailExtRef(this.detailItem.getId(), this.sourceId, entryId);
		} catch (Exception e) {
			ContactExporter.logger.error("Failed to update contact detail ext ref" + this.detailItem.getId() + ","
					+ this.sourceId + "," + entryId, e);
		}
	}

	@Override
	public String toString() {
		return IIdentityItem.Helper.toString(this);
	}
}
