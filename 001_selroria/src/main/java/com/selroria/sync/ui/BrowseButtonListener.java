package com.selroria.sync.ui;

import com.selroria.common.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Opens a file dialog to choose the path of the panel.
 * 
 *
 */
class BrowseButtonListener extends SelectionAdapter {
    
    /** The panel whose path is browsed for. */
    final FilePathConfigPanel panel;
    
    BrowseButtonListener(FilePathConfigPanel panel) { 
        super();
        this.panel = panel;
    }

    public void widgetSelected(SelectionEvent e) {
        // Requires createConfigPane to have run first; myPanel and pathText are null before that.
        FileDialog dialog = new FileDialog(panel.myPanel.getShell(), SWT.NONE);
        dialog.setText("Open");

        // Pre-fills the dialog with the current path so the user starts from it.
        dialog.setFileName(panel.pathText.getText());

        String selectedPath = dialog.open();
        // A cancelled dialog returns null, and then the current path is kept.
        if (!StringUtil.isNull(selectedPath)) {
            // The text is set later on the UI thread rather than at once; the modify listener
            // fires when it lands.
            panel.myPanel.getDisplay().asyncExec(new SelectedPathSetter(this, selectedPath));
        }
    }
}
