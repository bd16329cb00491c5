/*
 * Mutable sync action that pairs one item with an action code and an optional category.
 * ContactImportService creates each action with ADD and sets a category only for contacts that
 * carry one, so otherwise getCategory returns null.
 */
package com.selroria.priv.sync.merge;

import com.selroria.internal.sync.SyncAction;
import com.selroria.internal.sync.SyncActionCode;
import com.selroria.internal.sync.SyncActionItem;

public class ContactSyncAction implements SyncAction {
	private SyncActionItem item;
	private SyncActionCode actionCode;
	private String category;

	public ContactSyncAction(SyncActionItem syncItem, SyncActionCode action) {
		item = syncItem;
		actionCode = action;
	}

	@Override
	public SyncActionItem getItem() {
		return item;
	}

	@Override
	public SyncActionCode getActionCode() {
		return actionCode;
	}

	public void setActionCode(SyncActionCode actionCode) {
		this.actionCode = actionCode;
	}

	@Override
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
