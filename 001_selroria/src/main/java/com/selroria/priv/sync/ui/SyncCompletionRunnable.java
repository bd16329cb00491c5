package com.selroria.priv.sync.ui;

/**
 * The Class SyncCompletionRunnable.
 */
class SyncCompletionRunnable implements Runnable
{
   final ImportPage owner;

   /**
    * Instantiates a new sync completion runnable.
    * 
    * @param importPage
    *           the import page
    */
   SyncCompletionRunnable(ImportPage importPage)
   {
      this.owner = importPage;
   }

   public void run()
   {
      // The progress bar may already be disposed when this runs later on the UI thread; then
      // nothing is updated.
      if (owner.progressBar != null && !owner.progressBar.isDisposed())
      {
         owner.cancelButton.setEnabled(false);
         // Filling the bar to its maximum shows completion whatever count was reached.
         owner.progressBar.setSelection(owner.progressBar.getMaximum());
         String msg = owner.getFinishedText();
         owner.applyLabel(msg, false, false);
         owner.hideProgress(true);
      }
   }
}
