package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ExportContactsAction;

import java.util.Collection;

/**
 * The Class StartExportRunnable.
 */
class StartExportRunnable implements Runnable
{
   /**
    * Runs an ExportContactsAction on the export dialog's shell for the given source and pairs.
    */
   final ExportContactsDialog owner;

   /** The pairs. */
   private final Collection pairs;
   /** The source exported to. */
   private final ExternalContactSource target;

   /**
    * Instantiates a new start export runnable.
    * 
    * @param exportContactsDialog
    *           the export contacts dialog
    * @param target
    *           the source exported to
    * @param pairs
    *           the pairs
    */
   StartExportRunnable(ExportContactsDialog exportContactsDialog, ExternalContactSource target, Collection pairs)
   {
      this.owner = exportContactsDialog;
      this.target = target;
      // The pairs become the export selection. Null exports the task's default contact set.
      this.pairs = pairs;
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Runnable#run()
    */
   public void run()
   {
      // The dialog's shell becomes the parent of the action's dialogs.
      ExportContactsAction action = new ExportContactsAction(owner.shell, target, pairs);
      action.run();
   }
}
