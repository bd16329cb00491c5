package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Class ClearCheckAdapter.
 */
class ClearCheckAdapter extends SelectionAdapter
{
   /**
    * Button listener that unchecks every row in the panel.
    */
   final CheckableContactPanel checkTable;

   /**
    * Instantiates a new clear check adapter.
    * 
    * @param checkableContactPanel
    */
   ClearCheckAdapter(CheckableContactPanel checkableContactPanel)
   {
      this.checkTable = checkableContactPanel;
   }

   /**
    * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
    */
   public void widgetSelected(SelectionEvent event)
   {
      checkTable.setAllChecked(false);
   }
}
