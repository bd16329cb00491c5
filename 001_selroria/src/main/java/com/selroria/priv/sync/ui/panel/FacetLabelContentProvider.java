/*
 * Structured content provider whose input must already be an Object array: getElements returns
 * that same array as the elements, and any other input type fails with ClassCastException.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class FacetLabelContentProvider implements IStructuredContentProvider
{

    public Object[] getElements(Object inputElement)
    {
        return (Object[])inputElement;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    final SyncPanel panel;

    FacetLabelContentProvider(SyncPanel syncpanel)
    {
         panel = syncpanel;
    }
}
