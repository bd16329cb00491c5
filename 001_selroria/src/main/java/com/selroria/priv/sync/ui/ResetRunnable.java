package com.selroria.priv.sync.ui;

/**
 * The Class ResetRunnable.
 */
class ResetRunnable implements Runnable
{
   /**
    * Runnable that resets the import panel when posted to the UI thread.
    */
   final ImportContactsPanel owner;

   /**
    * Instantiates a new reset runnable.
    * 
    * @param importContactsPanel
    *           the import contacts panel
    */
   ResetRunnable(ImportContactsPanel importContactsPanel)
   {
      this.owner = importContactsPanel;
   }

   public void run()
   {
      owner.reset();
   }
}
