package com.selroria.internal.sync;

import com.selroria.sync.IExternalContactItem;

/**
 * External contact item that also exposes a numeric id and its identity significance.
 */
public interface SyncItem extends IExternalContactItem {

	public int getId();

	public short getSignificance();
	
}
