package com.selroria.priv.sync.ui.panel;

class ProgressButtonsTask
    implements Runnable
{

    /**
     * The disposed check is on cancelButton, unlike the other tasks, which check syncButton.
     */
    public void run()
    {
        if(!owner.panel.cancelButton.isDisposed())
        {
            owner.panel.syncButton.setEnabled(false);
            owner.panel.cancelButton.setEnabled(false);
            owner.panel.updateButtonStates();
        }
    }

    final SyncPanelWrapper owner;

    ProgressButtonsTask(SyncPanelWrapper syncpanelwrapper)
    {
        super();
        owner = syncpanelwrapper;
    }
}
