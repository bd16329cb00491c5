package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listens to file path changes for this dialog and refreshes dialog buttons
 * as necessary
 *
 */
class DialogModifyListener implements ModifyListener {
    final ExportContactsDialog dialog;
    
    DialogModifyListener(ExportContactsDialog dialog) {
        this.dialog = dialog;
    }

    public void modifyText(ModifyEvent e) {
        // Each edit re-runs the dialog's button checks, so OK follows canFinish as the path
        // changes.
        dialog.refreshButtons();
    }
}
