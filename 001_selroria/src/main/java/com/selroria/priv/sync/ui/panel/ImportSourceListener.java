package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ContactImporter;

import java.util.Collections;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImportSourceListener
    implements SelectionListener
{

    ImportSourceListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent)
    {
        widgetSelected(selectionevent);
    }

    /**
     * Imports only the selected source as a one-item list; the selection must be an
     * ExternalContactSource.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        ExternalContactSource extcontactsource = (ExternalContactSource)panel.currentSource;
        (new ContactImporter(panel.getShell(), Collections.singletonList(extcontactsource))).run();
    }

    final SyncPanel panel;
}
