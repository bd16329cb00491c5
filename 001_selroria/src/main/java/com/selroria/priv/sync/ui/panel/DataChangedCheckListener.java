/*
 * Check-state listener that reports every check or uncheck in its viewer to the SyncPanel as a
 * data change, passing null.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

class DataChangedCheckListener
    implements ICheckStateListener
{

    DataChangedCheckListener(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }

    public void checkStateChanged(CheckStateChangedEvent checkstatechangedevent)
    {
        panel.dataChanged(null);
    }

    final SyncPanel panel;
}
