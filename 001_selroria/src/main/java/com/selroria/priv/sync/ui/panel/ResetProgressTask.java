/*
 * Runnable that empties a ProgressComposite: the bar goes back to 0 and the task label is cleared,
 * then layout(true) re-lays out the composite with cached sizes discarded.
 */
package com.selroria.priv.sync.ui.panel;

class ResetProgressTask
    implements Runnable
{

    public void run()
    {
        progress.progressBar.setSelection(0);
        progress.taskLabel.setText("");
        progress.layout(true);
    }

    final ProgressComposite progress;

    ResetProgressTask(ProgressComposite progresscomposite)
    {
        super();
        progress = progresscomposite;
    }
}
