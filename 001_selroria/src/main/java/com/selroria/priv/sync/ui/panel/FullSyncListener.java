/*
 * Selection listener for the full-sync button. Each selection, default selection included, builds
 * a new SyncContactAction from the panel's shell and current source and runs it directly on the
 * calling thread.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.actions.SyncContactAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FullSyncListener
    implements SelectionListener
{

    FullSyncListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent)
    {
        widgetSelected(selectionevent);
    }

    /**
     * Runs a full sync for the panel's current source.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        (new SyncContactAction(panel.getShell(), panel.currentSource)).run();
    }

    final SyncPanel panel;
}
