package com.selroria.priv.sync.ui.panel;

import com.selroria.common.storage.StorageException;
import com.selroria.sync.IExternalContactSourceStorage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat content provider: top-level elements come from the storage input, and no element ever has
 * children or a parent.
 */
class SourceContentProvider implements ITreeContentProvider {

	final ContactSourcesComposite composite;

	SourceContentProvider(final ContactSourcesComposite composite) {
		this.composite = composite;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getChildren(final Object arg0) {
		return null;
	}

	@Override
	public Object[] getElements(final Object arg0) {
		// Stays null when the input is not a storage object or the lookup fails with a storage
		// error.
		Object[] retval = null;

		if (arg0 instanceof IExternalContactSourceStorage) {
			final IExternalContactSourceStorage cs =
					(IExternalContactSourceStorage) arg0;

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
	public Object getParent(final Object arg0) {

		return null;
	}

	@Override
	public boolean hasChildren(final Object arg0) {

		return false;
	}

	@Override
	public void inputChanged(final Viewer arg0, final Object arg1,
			final Object arg2) {

	}
}
