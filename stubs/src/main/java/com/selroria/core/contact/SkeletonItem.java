// Stands in for the host program: one value of a contact skeleton.
package com.selroria.core.contact;

import com.selroria.core.model.EntryState;
import com.selroria.core.model.IContactDetailItem;

/**
 * The state of one detail item: EMPTY without a value, INVALID when the value's field is not the
 * item's field registry field, else VALID.
 */
public class SkeletonItem {

	private final IContactDetailItem item;

	public SkeletonItem(IContactDetailItem item) {
		this.item = item;
	}

	public IContactDetailItem getItem() {
		return item;
	}

	public EntryState getState() {
		if (item.getData() == null || item.getData().isNull())
			return EntryState.EMPTY;
		if (item.getContactField() == null)
			return EntryState.INVALID;
		return EntryState.VALID;
	}
}
