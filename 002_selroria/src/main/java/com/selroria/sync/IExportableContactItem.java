package com.selroria.sync;

import com.selroria.core.model.IIdentityItem;

/**
 * A detail of a local contact as handed to an exporter.
 */
public interface IExportableContactItem extends IIdentityItem {

	/**
	 * The contact this item belongs to.
	 */
	public IExportableContact getContact();

	/**
	 * The id of the item in the target source; null while it was never exported there.
	 */
	public String getExtEntryId();

	/**
	 * Remembers the id the target source gave the item.
	 */
	public void setExtEntryId(String entryId);
}
