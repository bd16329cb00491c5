/*
 * Runnable that opens the interactive merge dialog for one conflict set. The dialog is parented to
 * the handler's shell and gets the local and remote strategy callbacks. SyncResultHandler runs it
 * with syncExec.
 */
package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.priv.sync.ui.InteractiveMergeDialog;

class OpenSyncDialogTask implements Runnable {
    
    final SyncResultHandler handler;
    private final MergeConflict changes;
    private final StrategyCallback localSide;
    private final StrategyCallback remoteSide;

    OpenSyncDialogTask(SyncResultHandler handler, MergeConflict changes, StrategyCallback localSide, StrategyCallback remoteSide) {
        this.handler = handler;
        this.changes = changes;
        this.localSide = localSide;
        this.remoteSide = remoteSide;
    }

    public void run() {
        InteractiveMergeDialog dialog = new InteractiveMergeDialog(handler.shell, changes, localSide, remoteSide, true);
        // Blocking open keeps run, and so the syncExec caller, waiting until the dialog closes.
        dialog.setBlockOnOpen(true);
        dialog.open();
    }
}
