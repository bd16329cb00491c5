/*
 * Enables or disables every import row held in the panel's rowsBySource map. Rows that are null or
 * already disposed are skipped.
 */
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
        for (ImportPage row : (Collection<ImportPage>) panel.rowsBySource.values())
        {
            if ((row != null) && (!row.isDisposed()) && ((row instanceof Control)))
                row.setEnabled(this.enabled);
        }
    }
}
