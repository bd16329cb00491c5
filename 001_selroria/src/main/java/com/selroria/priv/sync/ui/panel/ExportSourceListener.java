package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.ExternalContactSource;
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
     * Opens a merge task for the selected element, which must be an ExternalContactSource or the cast
     * throws.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        ExternalContactSource extcontactsource = (ExternalContactSource)panel.currentSource;
        (new ExportContactsAction(panel.getShell(), extcontactsource)).run();
    }

    final SyncPanel panel;
}
