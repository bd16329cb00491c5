/*
 * Runnable that calls onSourceComboSelected on the composite reached through its
 * RefreshTimerTask's owner field.
 */
package com.selroria.priv.sync.ui.panel;

class ComboUpdateTask
    implements Runnable
{

    public void run()
    {
        owner.owner.onSourceComboSelected();
    }

    final RefreshTimerTask owner;

    ComboUpdateTask(RefreshTimerTask refreshtimertask)
    {
        super();
        owner = refreshtimertask;
    }
}
