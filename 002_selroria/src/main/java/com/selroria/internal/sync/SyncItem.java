package com.selroria.internal.sync;

import com.selroria.sync.IExternalContactItem;

/**
 * External contact item that also exposes a numeric id and a short action code.
 */
public interface SyncItem extends IExternalContactItem {

	public int getId();

	public short getActionCode();
	
}
