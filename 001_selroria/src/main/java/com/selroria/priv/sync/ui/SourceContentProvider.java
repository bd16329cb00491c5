package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ContactSyncListener;
import com.selroria.internal.sync.MergeConflict;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Source Content provider used for TableViewers
 *
 */
public class SourceContentProvider  implements ContactSyncListener, IStructuredContentProvider {
    /**
     * Stores the reference to the calling viewer
     */
    StructuredViewer viewer;

    /**
     * {@inheritDoc}
     */
    public Object[] getElements(Object inputElement) {
        // The input must be a MergeConflict; any other input fails the cast. The returned array
        // is a snapshot, so later model changes reach the table only through refreshViewer.
        return ((MergeConflict)inputElement).getContacts().toArray();
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
    }

    /**
     * {@inheritDoc}
     */
    public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
        // Listeners move from the old model to the new one so that only the current input can
        // trigger refreshes; a null on either side means there is nothing to detach or attach.
        this.viewer = (StructuredViewer)newViewer;
        if (oldInput != null) {
            ((MergeConflict)oldInput).removeListener(this);
        }
        if (newInput != null) {
            ((MergeConflict)newInput).addListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void refreshViewer(MergeConflict model) {
        // Model events may arrive off the UI thread, so the refresh is queued on the display
        // thread instead of touching the viewer directly.
        UIUtil.getTheDisplay().asyncExec(new RefreshViewerRunnable(this));
    }

}
