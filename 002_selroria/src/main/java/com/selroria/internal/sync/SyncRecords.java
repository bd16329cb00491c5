package com.selroria.internal.sync;

import com.selroria.core.model.contactfield.IContactField;

/**
 * Maps the item type names of external contacts to the contact fields of the store.
 */
public interface SyncRecords {

	/**
	 * @return the contact field for the item type, or null when the type is unknown.
	 */
	public IContactField toInternalItemType(String itemType);

}
