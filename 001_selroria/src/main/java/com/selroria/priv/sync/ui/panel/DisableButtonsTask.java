package com.selroria.priv.sync.ui.panel;

class DisableButtonsTask
    implements Runnable
{

    public void run()
    {
        // The disposed check runs first because after the panel closes, setEnabled on a disposed
        // widget throws; only saveButton is tested.
        if(!syncPanel.panel.saveButton.isDisposed())
        {
            syncPanel.panel.saveButton.setEnabled(false);
            syncPanel.panel.resetButton.setEnabled(false);
            // Runs after both buttons are disabled so the state update can enable them again where
            // needed.
            syncPanel.panel.updateButtonStates();
        }
    }

    final SyncContext syncPanel;

    DisableButtonsTask(SyncContext syncpanel)
    {
        super();
        syncPanel = syncpanel;
    }
}
