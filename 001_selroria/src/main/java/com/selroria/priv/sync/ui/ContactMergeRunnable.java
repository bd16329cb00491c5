package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ExportContactsAction;

import java.util.Collection;

/**
 * The Class ContactMergeRunnable.
 */
class ContactMergeRunnable implements Runnable
{
   /**
    * Runs a ExportContactsAction on the export dialog's shell for the given source and pairs.
    */
   final ExportContactsDialog owner;

   /** The pairs. */
   private final Collection pairs;
   /** The sync request. */
   private final ExternalContactSource syncRequest;

   /**
    * Instantiates a new contact merge runnable.
    * 
    * @param exportContactsDialog
    *           the export contacts dialog
    * @param request
    *           the request
    * @param pairs
    *           the pairs
    */
   ContactMergeRunnable(ExportContactsDialog exportContactsDialog, ExternalContactSource request, Collection pairs)
   {
      this.owner = exportContactsDialog;
      this.syncRequest = request;
      this.pairs = pairs;
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Runnable#run()
    */
   public void run()
   {
      ExportContactsAction action = new ExportContactsAction(owner.shell, syncRequest, pairs);
      action.run();
   }
}
