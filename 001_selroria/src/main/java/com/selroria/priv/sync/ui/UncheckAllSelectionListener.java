/*
 * When the button is selected, clears every check box in the owning dialog's list viewer, read
 * from the dialog at click time.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UncheckAllSelectionListener extends SelectionAdapter {
    final ContactImportDialog owner;

    UncheckAllSelectionListener(ContactImportDialog dialog) {
        owner = dialog;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        owner.listViewer.setAllChecked(false);
    }
}
