package com.selroria.internal.sync;

/**
 * A proposed sync action: what to do with one record.
 */
public interface SyncAction {

	/**
	 * The item carries the record and the side it comes from.
	 */
	public SyncActionItem getItem();

	public SyncActionCode getActionCode();

	public String getCategory();

}
