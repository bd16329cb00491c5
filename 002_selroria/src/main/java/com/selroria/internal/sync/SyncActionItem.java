package com.selroria.internal.sync;

/**
 * The record a proposed sync action is about, and the side it comes from.
 */
public interface SyncActionItem {

	public SyncContact getRecord();

	/**
	 * SyncItemKind defines only EXTERNAL, so every item reports that side.
	 */
	public SyncItemKind getKind();

}
