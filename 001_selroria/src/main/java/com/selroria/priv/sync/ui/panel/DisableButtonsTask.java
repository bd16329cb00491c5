package com.selroria.priv.sync.ui.panel;

class DisableButtonsTask
    implements Runnable
{

    public void run()
    {
        // The disposed check runs first because after the panel closes, setEnabled on a disposed
        // widget throws; only saveButton is tested.
        if(!saveListener.panel.saveButton.isDisposed())
        {
            saveListener.panel.saveButton.setEnabled(false);
            saveListener.panel.resetButton.setEnabled(false);
            // Runs after both buttons are disabled so the state update can enable them again where
            // needed.
            saveListener.panel.updateButtonStates();
        }
    }

    final SaveSourceListener saveListener;

    DisableButtonsTask(SaveSourceListener savesourcelistener)
    {
        super();
        saveListener = savesourcelistener;
    }
}
