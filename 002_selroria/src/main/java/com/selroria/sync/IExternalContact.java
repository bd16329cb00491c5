package com.selroria.sync;

import com.selroria.core.model.IIdentityItem;

/**
 * A contact read from an external source.
 */
public interface IExternalContact {

	/**
	 * The id of the entry in the external source; null when the source has none.
	 */
	public String getExtEntryId();

	/**
	 * Used when the import strategy matches contacts by personal identifier.
	 */
	public String getPersonalIdentifier();

	/**
	 * Names of the groups the contact is filed under in the external source.
	 */
	public String[] getGroups();

	/**
	 * The contact's items, each an {@link IExternalContactItem}.
	 */
	public IIdentityItem[] getItems();
}
