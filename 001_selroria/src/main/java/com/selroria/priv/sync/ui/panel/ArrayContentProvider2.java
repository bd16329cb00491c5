package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ArrayContentProvider2 implements IStructuredContentProvider
{

    /**
     * The input has to be an Object array, or the cast throws.
     */
    public Object[] getElements(Object obj)
    {
        return (Object[])obj;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object obj, Object obj1)
    {
    }

    final SyncPanel panel;

    ArrayContentProvider2(SyncPanel syncpanel)
    {
         panel = syncpanel;
    }
}
