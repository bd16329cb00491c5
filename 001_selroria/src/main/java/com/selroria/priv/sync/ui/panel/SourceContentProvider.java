/*
 * Supplies a flat list of external contact sources to a JFace viewer: getElements asks an
 * IExternalContactSourceStorage input for all of its sources, and the tree methods report every
 * element as a leaf with no parent.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.sync.IExternalContactSourceStorage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class SourceContentProvider implements ITreeContentProvider {

	/**
	 * Owner whose shell is the parent of the load-error dialog.
	 */
	final ContactSourcesComposite composite;

	SourceContentProvider(final ContactSourcesComposite composite) {
		this.composite = composite;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		// No element has children, which matches hasChildren returning false.
		return null;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// Stays null when the input is not an IExternalContactSourceStorage and when loading
		// fails, so in both cases the viewer gets no elements from this call.
		Object[] retval = null;

		if (inputElement instanceof IExternalContactSourceStorage) {
			final IExternalContactSourceStorage cs =
					(IExternalContactSourceStorage) inputElement;

			try {
				retval = cs.getAllExtSources();
			} catch (final StorageException e) {
				// A storage failure is shown to the user, and the viewer gets null elements.
				MessageDialog.openError(this.composite.getShell(), "Error Loading Contact Sources",
						e.getMessage());
			}
		}

		return retval;
	}

	@Override
	public Object getParent(final Object element) {

		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {

		return false;
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput,
			final Object newInput) {

	}
}
