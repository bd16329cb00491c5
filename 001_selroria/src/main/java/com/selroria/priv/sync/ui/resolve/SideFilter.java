package com.selroria.priv.sync.ui.resolve;

import com.selroria.priv.sync.ItemPair;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the fields one side has: the contact's own items (left) or the external contact's (right).
 */
class SideFilter extends ViewerFilter {

	private final boolean left;

	SideFilter(boolean left) {
		this.left = left;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// Every element must be an ItemPair, or the cast throws ClassCastException.
		ItemPair field = (ItemPair) element;
		// A field is hidden on any side that lacks that item.
		return (left ? field.getDetailItem() : field.getExternalItem()) != null;
	}
}
