/*
 * On release of Enter or Tab in the panel, selects the first row of its table viewer, so keyboard
 * users land on the first contact.
 */
package com.selroria.priv.sync.ui;

import com.selroria.ui.widgets.ViewerPanel;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FirstElementKeyListener extends KeyAdapter {
    final CheckableContactPanel panel;

    FirstElementKeyListener(CheckableContactPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent e) {
        if (e.keyCode != SWT.LF && e.keyCode != SWT.CR && e.keyCode != SWT.TAB) {
            return;
        }

        // getViewer must return a TableViewer here, or this cast fails.
        TableViewer tableViewer = (TableViewer)this.panel.getViewer();
        Object object = tableViewer.getElementAt(0);

        // An empty table has no row 0, so the key is ignored.
        if (object == null) {
            return;
        }

        StructuredSelection selection = new StructuredSelection(object);
        ((ViewerPanel)this.panel).viewer.setSelection(selection);
    }
}
