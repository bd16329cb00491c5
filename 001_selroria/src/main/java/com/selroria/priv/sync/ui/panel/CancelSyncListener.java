package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSyncListener extends SelectionAdapter
{

    /**
     * Only sets the cancel flag; the running sync has to check it.
     */
    public void widgetSelected(SelectionEvent selectionevent)
    {
        dialog.setCanceled(true);
    }

    final ProgressComposite dialog;

    CancelSyncListener(ProgressComposite progresscomposite)
    {
        super();
        dialog = progresscomposite;
    }
}
