/*
 * Copies the page's workedAmount into its progress bar, unless the bar is missing or disposed.
 */
package com.selroria.priv.sync.ui;

class UpdateProgressBarTask implements Runnable
{
    final ImportPage page;

    UpdateProgressBarTask(ImportPage p)
    {
        this.page = p;
    }

    public void run()
    {
        if ((this.page.progressBar != null) && (!this.page.progressBar.isDisposed()))
            this.page.progressBar.setSelection(this.page.workedAmount);
    }
}
