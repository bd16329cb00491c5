package com.selroria.priv.sync.ui;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * The Class SelectionRefreshListener.
 */
class SelectionRefreshListener implements ISelectionChangedListener
{
   /**
    * Listener that re-evaluates the export dialog's buttons on every selection change.
    */
   final ExportContactsDialog owner;

   /**
    * Instantiates a new selection refresh listener.
    * 
    * @param exportContactsDialog
    *           the export contacts dialog
    */
   SelectionRefreshListener(ExportContactsDialog exportContactsDialog)
   {
      this.owner = exportContactsDialog;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged (org.eclipse.jface.viewers.SelectionChangedEvent)
    */
   public void selectionChanged(SelectionChangedEvent event)
   {
      owner.refreshButtons();
   }
}
