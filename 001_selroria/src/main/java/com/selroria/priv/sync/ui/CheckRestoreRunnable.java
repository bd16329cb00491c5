package com.selroria.priv.sync.ui;

/**
 * The Class CheckRestoreRunnable.
 */
class CheckRestoreRunnable implements Runnable
{
   /** The checked items. */
   private final Object[] checkedItems;

   /** The owner. */
   final MergeDuplicatesDialog owner;

   /**
    * Instantiates a new check restore runnable.
    * 
    * @param mergeDuplicatesDialog
    *           the merge duplicates dialog
    * @param checkedItems
    *           the checked items
    */
   CheckRestoreRunnable(MergeDuplicatesDialog mergeDuplicatesDialog, Object[] checkedItems)
   {
      this.owner = mergeDuplicatesDialog;
      this.checkedItems = checkedItems;
   }

   /**
    * Rechecks each saved item and refreshes the merge buttons, undoing the clear done on selection
    * change.
    */
   public void run()
   {
      for (Object item : checkedItems)
      {
         owner.checkTable.setChecked(item, true);
         owner.refreshButtons();
      }
   }
}
