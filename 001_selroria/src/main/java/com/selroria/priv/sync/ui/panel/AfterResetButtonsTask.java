package com.selroria.priv.sync.ui.panel;

class AfterResetButtonsTask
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
            // Called after both buttons are disabled, so the panel's state can enable them again.
            owner.panel.updateButtonStates();
        }
    }

    final ResetSourceListener owner;

    AfterResetButtonsTask(ResetSourceListener resetsourcelistener)
    {
        super();
        owner = resetsourcelistener;
    }
}
