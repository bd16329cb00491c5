/*
 * On selection, clears the check mark of every entry in the owning import dialog through
 * setAllChecked(false).
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UncheckAllListener extends SelectionAdapter
{
    final ContactImportDialog owner;

    UncheckAllListener(ContactImportDialog ciDialog)
    {
        owner = ciDialog;
    }

    public void widgetSelected(SelectionEvent e)
    {
        owner.setAllChecked(false);
    }
}
