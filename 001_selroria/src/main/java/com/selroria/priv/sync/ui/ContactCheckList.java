/*
 * Checkbox list of the merge-duplicates dialog's pairs: it shows the dialog's pairs collection,
 * sends selection and check changes back to the dialog, and on a bulk check or uncheck also sets
 * the dialog's two merge buttons.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ContactCheckList.
 */
class ContactCheckList extends CheckableContactPanel
{
   final MergeDuplicatesDialog owner;

   public ContactCheckList(MergeDuplicatesDialog mergeDuplicatesDialog, Composite parent, int style)
   {
      super(parent, style);
      this.owner = mergeDuplicatesDialog;
      // The dialog's pairs must already be set, because they become this list's input.
      getViewer().setInput(mergeDuplicatesDialog.pairs);
      getViewer().addSelectionChangedListener(mergeDuplicatesDialog);
      ((CheckboxTableViewer)getViewer()).addCheckStateListener(mergeDuplicatesDialog);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.selroria.priv.sync.ui.CheckableContactPanel#setAllChecked(boolean)
    */
   @Override
   public void setAllChecked(boolean checked)
   {
      super.setAllChecked(checked);
      // A bulk change sets both buttons to the new state directly, without counting checked rows.
      owner.setMergeButtonsEnabled(checked);
   }
}
