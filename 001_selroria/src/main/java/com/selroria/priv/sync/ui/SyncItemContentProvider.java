package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ContactPair;
import com.selroria.internal.sync.ImportRow;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provide the row items of a contact pair.
 */
class SyncItemContentProvider implements IStructuredContentProvider {

	/**
	 * The included items.
	 */
	ImportRow[] items;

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
		items = new ImportRow[0];

		if (newInput instanceof ContactPair) {
			ContactPair pair = (ContactPair) newInput;
			items = pair.getRows();

			// refresh the table and its layout
			page.checkTable.getViewer().refresh();
			// The parent is laid out again because the row count changes the table's preferred
			// height.
			page.checkTable.getControl().getParent().layout(true);
		}
	}
}
