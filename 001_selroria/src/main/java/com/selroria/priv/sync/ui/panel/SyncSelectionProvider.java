/*
 * Selection provider that also carries a run flag, read by shouldRun and written by setShouldRun.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.ISelectionProvider;

public interface SyncSelectionProvider
    extends ISelectionProvider
{

    public abstract boolean shouldRun();

    public abstract void setShouldRun(boolean flag);
}
