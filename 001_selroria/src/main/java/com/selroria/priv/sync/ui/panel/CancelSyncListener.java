/*
 * Selection listener that marks the given SyncView as canceled through setCanceled(true) when its
 * widget is selected; it stops nothing itself.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.priv.sync.ui.SyncView;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CancelSyncListener extends SelectionAdapter
{

    public void widgetSelected(SelectionEvent selectionevent)
    {
        progressView.setCanceled(true);
    }

    final SyncView progressView;

    public CancelSyncListener(SyncView view)
    {
        super();
        progressView = view;
    }
}
