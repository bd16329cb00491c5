package com.selroria.sync;

import com.selroria.core.model.IIdentityItem;

/**
 * One detail (type, qualifier, value, description) of an external contact.
 */
public interface IExternalContactItem extends IIdentityItem {

	/**
	 * The id of the item in the external source; null when the source has none.
	 */
	public String getExtEntryId();
}
