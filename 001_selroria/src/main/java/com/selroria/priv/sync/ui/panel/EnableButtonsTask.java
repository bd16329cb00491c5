package com.selroria.priv.sync.ui.panel;

class EnableButtonsTask
    implements Runnable
{

    /**
     * After a data change, save and reset are on and the per-source buttons are off.
     */
    public void run()
    {
        if(!panel.saveButton.isDisposed())
        {
            panel.saveButton.setEnabled(true);
            panel.resetButton.setEnabled(true);
            panel.exportButton.setEnabled(false);
            panel.importButton.setEnabled(false);
            panel.fullSyncButton.setEnabled(false);
        }
    }

    final SyncPanel panel;

    EnableButtonsTask(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
