package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ConflictResolver;
import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SyncResultHandler implements ConflictResolver {

    /**
     * May be null; OpenSyncDialogTask and MergeCompletedNotifier read it directly.
     */
    Shell shell;
    
    /**
     * If <code>true</code> we also show an info in the case of no
     * changes found.
     */
    private boolean showInfoOnEmpty;

    public SyncResultHandler(Shell shell, boolean showInfoOnEmpty) {
        this.shell = shell;
        this.showInfoOnEmpty = showInfoOnEmpty;
    }
    
    /**
     * Always returns true. A non-empty model blocks the caller until the merge dialog closes.
     */
    public boolean resolve(MergeConflict syncModel, StrategyCallback localSide,
            StrategyCallback remoteSide) {
        if (syncModel.isEmpty()) {
            // With an empty model and the flag off or no shell, nothing is shown.
            if (showInfoOnEmpty && shell != null) {
                // Here we notify that merge was successful and has not found
                // any changes (conflicts)
                shell.getDisplay().syncExec(new MergeCompletedNotifier(this));
            }
        } else {
            // The top-level dialog for interactive merge
            Display display = shell == null ? UIUtil.getTheDisplay() : shell.getDisplay();
            // syncExec blocks this thread until the dialog, which blocks on open, is closed.
            display.syncExec(new OpenSyncDialogTask(this, syncModel, localSide, remoteSide));
        }
        return true;        
    }
}
