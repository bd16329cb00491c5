/*
 * Selection listener for the export button. Each selection, default selection included, builds a
 * new ExportContactsAction from the panel's shell and current source and runs it directly on the
 * calling thread.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.actions.ExportContactsAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExportSourceListener
    implements SelectionListener
{

    ExportSourceListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent)
    {
        widgetSelected(selectionevent);
    }

    /**
     * Exports contacts to the panel's current source.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        (new ExportContactsAction(panel.getShell(), panel.currentSource)).run();
    }

    final SyncPanel panel;
}
