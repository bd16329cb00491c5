/*
 * Runnable that shows the merge-completed message over the handler's shell; SyncResultHandler runs
 * it with syncExec when a merge finds no conflicts.
 */
package com.selroria.internal.sync.actions;

import com.selroria.sync.ui.Messages;

import org.eclipse.jface.dialogs.MessageDialog;

class MergeCompletedNotifier implements Runnable {
    final SyncResultHandler handler;

    MergeCompletedNotifier(SyncResultHandler handler) {
        this.handler = handler;
    }

    public void run() {
        MessageDialog.openInformation(handler.shell,
                Messages.getString("MergeAction.DialogTitle"),
                Messages.getString("MergeAction.MergeAction.CompletedWithoutConflicts_msg"));
    }
}
