package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The Class MergeLeftAdapter.
 */
class MergeLeftAdapter extends SelectionAdapter
{
   final MergeDuplicatesDialog owner;

   /**
    * Instantiates a new merge left adapter.
    * 
    * @param mergeDuplicatesDialog
    */
   MergeLeftAdapter(MergeDuplicatesDialog mergeDuplicatesDialog)
   {
      this.owner = mergeDuplicatesDialog;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt. events.SelectionEvent)
    */
   public void widgetSelected(SelectionEvent event)
   {
      owner.mergeToLeft();
   }
}
