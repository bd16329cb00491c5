package com.selroria.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.SyncUtils;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Used to check whether connections with the same name already exist when the user enters a 
 * descriptive name for a new or edited connection. 
 * 
 *
 */
class NameValidationListener implements ModifyListener {
    /** The dialog whose name text is checked. */
    final ExtSourceConfigDialog dialog;
    
    NameValidationListener(ExtSourceConfigDialog dialog) { this.dialog = dialog;}
    
    public void modifyText(ModifyEvent e) {
        
        // A match on the same type and name marks the name as taken, unless it is the edited source
        // itself.
        ExternalContactSource existing = SyncUtils.getExtContactSourceStorage().getExtSource(dialog.source.getType(), dialog.nameText.getText());
        if (existing != null && existing.getId() != dialog.source.getId()) {
            dialog.setErrorMessage("A connection with this name already exists.  Please choose a different name.");
            // Finishing stays blocked until a later edit clears the conflict.
            dialog.finishable = false;
            dialog.refreshButtons();
        } else {
            dialog.setErrorMessage(null);
            dialog.finishable = true;
            dialog.refreshButtons();
        }
    }
}
