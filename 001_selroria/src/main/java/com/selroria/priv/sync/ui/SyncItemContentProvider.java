package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.LinkedContactPair;
import com.selroria.internal.sync.ContactLink;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provide the row items of a contact pair.
 */
class SyncItemContentProvider implements IStructuredContentProvider {

	/**
	 * The included items.
	 */
	ContactLink[] items;

	final MergeDuplicatesDialog page;

	SyncItemContentProvider(MergeDuplicatesDialog page) {
		this.page = page;
		this.items = null;
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return items;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// NOP
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
	 *      java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any input that is not a contact pair, including null, leaves an empty row array rather
		// than null, so getElements returns no rows.
		items = new ContactLink[0];

		if (newInput instanceof LinkedContactPair) {
			LinkedContactPair pair = (LinkedContactPair) newInput;
			items = pair.getLinks();

			// refresh the table and its layout
			viewer.refresh();
			// The parent is laid out again because the row count changes the table's preferred
			// height.
			viewer.getControl().getParent().layout(true);
		}
	}
}
