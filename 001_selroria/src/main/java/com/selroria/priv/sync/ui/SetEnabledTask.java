package com.selroria.priv.sync.ui;

import java.util.Collection;

import org.eclipse.swt.widgets.Control;

class SetEnabledTask implements Runnable
{
    final ImportContactsPanel panel;
    private final boolean enabled;

    SetEnabledTask(ImportContactsPanel panel, boolean enabled)
    {
        this.panel = panel;
        this.enabled = enabled;
    }

    public void run()
    {
        // Only rows that are SWT controls and not disposed are enabled or disabled; rows may be
        // null.
        for (ImportPage row : (Collection<ImportPage>) panel.rowsBySource.values())
        {
            // The disposed check casts before the instanceof test, so a non-Control row makes this
            // line throw.
            if ((row != null) && (!((Control) row).isDisposed()) && ((row instanceof Control)))
                ((Control) row).setEnabled(this.enabled);
        }
    }
}
