package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.ExternalContactSource;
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
     * Runs a full sync for the selected element, which must be an ExternalContactSource or the
     * cast throws.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        ExternalContactSource extcontactsource = (ExternalContactSource)panel.currentSource;
        (new SyncContactAction(panel.getShell(), extcontactsource)).run();
    }

    final SyncPanel panel;
}
