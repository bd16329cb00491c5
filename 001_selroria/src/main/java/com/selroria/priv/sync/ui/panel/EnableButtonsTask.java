package com.selroria.priv.sync.ui.panel;

class EnableButtonsTask
    implements Runnable
{

    /**
     * While a sync runs, sync and cancel are on and the per-source buttons are off.
     */
    public void run()
    {
        if(!panel.syncButton.isDisposed())
        {
            panel.syncButton.setEnabled(true);
            panel.cancelButton.setEnabled(true);
            panel.removeButton.setEnabled(false);
            panel.editButton.setEnabled(false);
            panel.unlinkButton.setEnabled(false);
        }
    }

    final SyncPanel panel;

    EnableButtonsTask(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
