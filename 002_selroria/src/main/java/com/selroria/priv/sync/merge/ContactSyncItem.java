/*
 * Pairs a sync contact record with its item kind and has no setters. ContactImportService wraps
 * every imported record with the EXTERNAL kind.
 */
package com.selroria.priv.sync.merge;

import com.selroria.internal.sync.SyncActionItem;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItemKind;

public class ContactSyncItem implements SyncActionItem {
	private SyncItemKind itemKind;
	private SyncContact syncRecord;

	public ContactSyncItem(SyncContact rec, SyncItemKind itemKind) {
		syncRecord = rec;
		this.itemKind = itemKind;
	}

	@Override
	public SyncContact getRecord() {
		return syncRecord;
	}

	@Override
	public SyncItemKind getKind() {
		return itemKind;
	}
}
