/*
 * Static helpers that turn external contacts into sync records. storeContact writes the contact
 * header and then one row per usable item to the sync store, while buildSyncRecord builds an
 * in-memory ExtContact from the same items. Both use buildItem, which drops items that have no
 * value or no schema field and converts each remaining value for its field. createMergeStrategy
 * picks the merger from the import options.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.converter.ValueConverters;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.internal.sync.merge.BatchMerger;
import com.selroria.internal.sync.merge.DetailedMerger;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.priv.sync.store.ExtContact;
import com.selroria.priv.sync.store.ExtContactItem;
import com.selroria.priv.sync.store.SyncOperations;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.MergeActionCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Logger;

public final class ContactSyncUtil {
	/**
	 * A null contact stores nothing. The entry id is trimmed, and a blank value is stored as null.
	 */
	static void storeContact(SyncOperations store, int connectionId, int extContactId, IExternalContact extContact, SyncRecords schema) throws StorageException, IOException {
		if (extContact == null) {
			return;
		}
		String extEntryId = null;
		if (extContact.getExtEntryId() != null) {
			String trimmed = extContact.getExtEntryId().trim();
			if (trimmed.length() > 0) {
				extEntryId = trimmed;
			}
		}

		store.saveContact(connectionId, extContactId, extContact.getPersonalIdentifier(), extEntryId, extContact.getGroups());

		IExternalContactItem[] detailItems = externalItems(extContact);
		// When the contact has no item array, only the header row is written.
		if (detailItems == null) {
			return;
		}
		Logger logger = Logger.getLogger(ContactSyncUtil.class);
		if (logger.isDebugEnabled()) {
			logger.debug("External contact " + extContactId + " '" + extContact.getPersonalIdentifier() + "' has " + detailItems.length + " detail items.");
		}

		for (IExternalContactItem item : detailItems) {
			// Items without a type are skipped before buildItem. Stored items are built with item
			// id -1, while buildSyncRecord numbers them.
			if (item.getItemType() == null)
				continue;
			SyncItem syncItem = buildItem(extContact, -1, item, schema);

			if (syncItem == null) {
				continue;
			}

			store.insertItem(connectionId, extContactId, syncItem.getItemType(), syncItem.getItemQualifier(), syncItem.getItemValue(), syncItem.getExtEntryId(), syncItem.getDescription(), syncItem.getSignificance());
		}
	}

	/**
	 * The contact's items as external items; the connector may hand them in an IIdentityItem[].
	 */
	static IExternalContactItem[] externalItems(IExternalContact contact) {
		IIdentityItem[] items = contact.getItems();
		// copyOf with a target class copies the items into a new IExternalContactItem[], and it
		// throws ArrayStoreException for any element that is not one.
		return items == null ? null : Arrays.copyOf(items, items.length, IExternalContactItem[].class);
	}

	static void deleteSyncRecords(SyncOperations store, int connectionId) throws StorageException, IOException {
		// Item detail rows are deleted before the contact rows of the same connection.
		store.deleteExtContactDetails(connectionId);

		store.deleteExtContacts(connectionId);
	}

	static SyncItem buildItem(IExternalContact extCon, int itemId, IExternalContactItem extConItem, SyncRecords schema) {
		IContactItemValue extVal = extConItem.getItemValue();
		// A null value, a value flagged null, or a null raw identity yields null, so callers skip
		// the item.
		if ((extVal == null) || (extVal.isNull()) || (StringUtil.isNull(extVal.getRawIdentity(), true))) {
			return null;
		}
		IContactField field = schema.toInternalItemType(extConItem.getItemType());
		if (field == null) {
			return null;
		}

		// The converter is looked up by the field's identifier, and the value takes the field's
		// case sensitivity.
		IContactItemValue value = ValueConverters.getConverter(field.getIdentifier()).convertExternalValue(extVal);

		value.setCaseSensitive(field.isCaseSensitive());

		// the field's significance scaled by the value's confidence, kept within 0..100
		int sig = field.getIdSignificance();
		int confidence = value.getConfidence();
		// Integer division truncates. For example, significance 80 with confidence 50 gives 40,
		// and 150 with 90 gives 135, which is clamped to 100.
		sig = sig * confidence / 100;
		short sigVal = sig < 0 ? 0 : sig > 100 ? 100 : (short) sig;

		return new ExtContactItem(extCon, itemId, field.getIdentifier(), extConItem.getItemQualifier(), value, extConItem.getExtEntryId(), extConItem.getDescription(), sigVal);
	}

	static SyncContact buildSyncRecord(int connectionId, int contactId, IExternalContact extCon, SyncRecords schema) {
		IExternalContactItem[] extConItems = externalItems(extCon);
		SyncItem[] items = null;
		if (extConItems != null) {
			Collection itemList = new ArrayList(extConItems.length);
			for (int i = 0; i < extConItems.length; i++) {
				// The item id is the count of items kept so far, so ids stay dense. For [a,
				// invalid, c], items a and c get ids 0 and 1.
				SyncItem item = buildItem(extCon, itemList.size(), extConItems[i], schema);

				if (item == null) {
					continue;
				}
				itemList.add(item);
			}
			items = (SyncItem[]) itemList.toArray(new SyncItem[itemList.size()]);
		} else {
			// With no items, the record gets an empty array, never null.
			items = new SyncItem[0];
		}

		return new ExtContact(connectionId, contactId, extCon, items);
	}

	public static final MergeStrategy createMergeStrategy(ContactFlushTarget target, IImportStrategy importOptions, String[] categories, SyncRecords schema) {
		MergeActionCode actionCode = importOptions == null ? null : importOptions.getDefaultMergeActionCode();
		MergeStrategy result = null;
		// Only KEEP_AS_SEPARATE_CONTACTS selects BatchMerger. Null options or any other code
		// selects DetailedMerger.
		if ((actionCode != null) && (actionCode == MergeActionCode.KEEP_AS_SEPARATE_CONTACTS)) {
			result = new BatchMerger(target, importOptions, categories, schema);
		} else {
			result = new DetailedMerger(target, importOptions, categories, schema);
		}

		return result;
	}
}
