/*
 * Selection listener for the import button. Each selection, default selection included, builds a
 * new ContactImporter from the panel's shell and an unmodifiable list made by
 * Collections.singletonList, then runs it directly on the calling thread.
 */
package com.selroria.priv.sync.ui.panel;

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
     * Imports only the panel's current source, as a one-item list.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        (new ContactImporter(panel.getShell(), Collections.singletonList(panel.currentSource))).run();
    }

    final SyncPanel panel;
}
