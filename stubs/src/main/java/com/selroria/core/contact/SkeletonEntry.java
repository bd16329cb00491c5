// Stands in for the host program: the entry of one field in a contact skeleton.
package com.selroria.core.contact;

import com.selroria.core.model.EntryState;
import com.selroria.core.model.IContactDetailItem;

/**
 * The entry of a field that holds one item.
 */
public class SkeletonEntry {

	private final SkeletonItem item;

	public SkeletonEntry(IContactDetailItem item) {
		this.item = item == null ? null : new SkeletonItem(item);
	}

	public EntryState getState() {
		return item == null ? EntryState.EMPTY : item.getState();
	}
}
