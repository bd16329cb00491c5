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
    /** Instance of container class. */
    final ExtSourceConfigDialog cc;
    
    NameValidationListener(ExtSourceConfigDialog cc) { this.cc = cc;}
    
    public void modifyText(ModifyEvent e) {
        
        // A match on the same type and name marks the name as taken, unless it is the edited source
        // itself.
        ExternalContactSource existing = SyncUtils.getExtContactSourceStorage().getExtSource(cc.source.getType(), cc.nameText.getText());
        if (existing != null && existing.getId() != cc.source.getId()) {
            cc.setErrorMessage("A connection with this name already exists.  Please choose a different name.");
            // Finishing stays blocked until a later edit clears the conflict.
            cc.finishable = false;
            cc.refreshButtons();
        } else {
            cc.setErrorMessage(null);
            cc.finishable = true;
            cc.refreshButtons();
        }
    }
}
