package com.selroria.sync.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Notifies the panel's listeners when the path text changes.
 * 
 *
 */
class PathModifyListener implements ModifyListener {
    /** The panel whose listeners are notified. */
    final FilePathConfigPanel panel;
    
    PathModifyListener(FilePathConfigPanel panel) { this.panel = panel;}

    public void modifyText(ModifyEvent e) {
        // Fires on each keystroke, not only when editing finishes.
        panel.notifyDataChanged();
    }
}
