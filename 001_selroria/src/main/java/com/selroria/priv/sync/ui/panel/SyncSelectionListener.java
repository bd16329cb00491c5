/*
 * Selection listener that, on every selection, reports a data change to the SyncPanel and then
 * recomputes its button states, in that order.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncSelectionListener extends SelectionAdapter
{
    final SyncPanel panel;

    SyncSelectionListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        panel.dataChanged(null);
        panel.updateButtonStates();
    }
}
