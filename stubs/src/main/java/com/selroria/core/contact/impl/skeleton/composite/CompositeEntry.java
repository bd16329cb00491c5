// Stands in for the host program: the entry of a field that holds several items.
package com.selroria.core.contact.impl.skeleton.composite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.selroria.core.contact.SkeletonEntry;
import com.selroria.core.contact.SkeletonItem;
import com.selroria.core.model.IContactDetailItem;

public class CompositeEntry extends SkeletonEntry {

	private final List<SkeletonItem> items = new ArrayList<SkeletonItem>();

	public CompositeEntry(Collection<IContactDetailItem> items) {
		super(null);
		for (IContactDetailItem item : items)
			this.items.add(new SkeletonItem(item));
	}

	public Collection<SkeletonItem> getItems() {
		return items;
	}
}
