/*
 * Makes the import panel's progress view visible and active, then lays out its parent so the view
 * gets space.
 */
package com.selroria.priv.sync.ui;

class ShowPanelTask implements Runnable
{
    final ImportContactsPanel panel;

    ShowPanelTask(ImportContactsPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        this.panel.progressView.setVisible(true);
        this.panel.progressView.setActive(true);
        this.panel.progressView.getControl().getParent().layout(true);
    }
}
