package com.selroria.priv.sync.ui;

/**
 * The Class ResultRefreshRunnable.
 */
class ResultRefreshRunnable implements Runnable
{
   final ImportContactsPanel owner;

   /**
    * Instantiates a new result refresh runnable.
    * 
    * @param importContactsPanel
    *           the import contacts panel
    */
   ResultRefreshRunnable(ImportContactsPanel importContactsPanel)
   {
      this.owner = importContactsPanel;
   }

   /**
    * Hides and empties the progress view, relayouts its parent so the space is reclaimed, then
    * switches to importing state.
    */
   public void run()
   {
      owner.progressView.setInput(null);
      owner.progressView.setVisible(false);
      owner.progressView.getControl().getParent().layout(true);
      owner.setImportingState(true);
   }
}
