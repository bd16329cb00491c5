/*
 * Content provider that ignores the viewer's input and reads every external source from storage on
 * each call, showing an empty list when storage fails.
 */
package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.SyncUtils;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ExtSourceContentProvider implements IStructuredContentProvider {
    public Object[] getElements(Object inputElement) {
        try {
            return SyncUtils.getExtContactSourceStorage().getAllExtSources();
        } catch (Exception e) {
            // The failure is only printed, and the viewer still gets an empty array.
            e.printStackTrace();
        }
        return new ExternalContactSource[0];
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
    public void dispose() {
    }
}
