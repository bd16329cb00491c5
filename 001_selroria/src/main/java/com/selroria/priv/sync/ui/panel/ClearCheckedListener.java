/*
 * Selection listener that unchecks every item in the SyncPanel's facet viewer, then reports the
 * change through dataChanged(null), as a single check-box click does.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearCheckedListener extends SelectionAdapter
{

    public void widgetSelected(SelectionEvent selectionevent)
    {
        panel.facetViewer.setAllChecked(false);
        panel.dataChanged(null);
    }

    final SyncPanel panel;

    ClearCheckedListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
