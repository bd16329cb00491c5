package com.selroria.priv.sync.ui;

/**
 * The Class DeferredUpdateRunnable.
 */
class DeferredUpdateRunnable implements Runnable
{
   /** The text. */
   private final String text;
   /** Whether the message must be shown. */
   private final boolean mustShow;

   final ImportPage owner;

   DeferredUpdateRunnable(ImportPage owner, String msg, boolean mustShow)
   {
      this.owner = owner;
      this.text = msg;
      this.mustShow = mustShow;
   }

   /**
    * Posts a status update from off the UI thread; the message and flag are passed through
    * unchanged.
    */
   public void run()
   {
      owner.applyLabel(text, mustShow, true);
   }
}
