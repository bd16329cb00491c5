package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Class SelectAllAdapter.
 */
class SelectAllAdapter extends SelectionAdapter
{
   final ContactImportDialog owner;

   /**
    * Instantiates a new select all adapter.
    * 
    * @param contactImportDialog
    *           the contact import dialog
    */
   SelectAllAdapter(ContactImportDialog contactImportDialog)
   {
      this.owner = contactImportDialog;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events
    * .SelectionEvent)
    */
   public void widgetSelected(SelectionEvent event)
   {
      owner.setAllChecked(true);
   }
}
