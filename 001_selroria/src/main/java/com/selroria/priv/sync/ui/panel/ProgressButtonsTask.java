package com.selroria.priv.sync.ui.panel;

class ProgressButtonsTask
    implements Runnable
{

    /**
     * The disposed check is on resetButton, unlike the other tasks, which check saveButton.
     */
    public void run()
    {
        if(!owner.panel.resetButton.isDisposed())
        {
            owner.panel.saveButton.setEnabled(false);
            owner.panel.resetButton.setEnabled(false);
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
