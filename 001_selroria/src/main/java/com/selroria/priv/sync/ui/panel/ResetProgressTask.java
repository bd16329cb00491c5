package com.selroria.priv.sync.ui.panel;

class ResetProgressTask
    implements Runnable
{

    /**
     * Clears the bar and label and relayouts so the emptied label does not keep its old width.
     */
    public void run()
    {
        dialog.progressBar.setSelection(0);
        dialog.taskLabel.setText("");
        dialog.layout(true);
    }

    final ProgressComposite dialog;

    ResetProgressTask(ProgressComposite progresscomposite)
    {
        super();
        dialog = progresscomposite;
    }
}
