package com.selroria.priv.sync.ui;

class ShowPanelTask implements Runnable
{
    final ImportContactsPanel dialog;

    ShowPanelTask(ImportContactsPanel dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        // Makes the progress view visible and active, then lays out its parent again so the space
        // it now takes is given to it.
        this.dialog.progressView.setVisible(true);
        this.dialog.progressView.setActive(true);
        this.dialog.progressView.getControl().getParent().layout(true);
    }
}
