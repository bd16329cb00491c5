/*
 * Runnable that turns the SyncPanel's save and reset buttons off and then lets updateButtonStates
 * set the other buttons. It does nothing once saveButton is disposed.
 */
package com.selroria.priv.sync.ui.panel;

class ResetButtonsTask
    implements Runnable
{

    public void run()
    {
        if(!panel.saveButton.isDisposed())
        {
            panel.resetButton.setEnabled(false);
            panel.saveButton.setEnabled(false);
            panel.updateButtonStates();
        }
    }

    final SyncPanel panel;

    ResetButtonsTask(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
