package com.selroria.priv.sync.ui;

/**
 * The Class DeferredUpdateRunnable.
 */
class DeferredUpdateRunnable implements Runnable
{
   /** The text. */
   private final String text;
   /** The flag. */
   private final boolean flag;

   final ImportPage owner;

   DeferredUpdateRunnable(ImportPage owner, String msg, boolean b)
   {
      this.owner = owner;
      this.text = msg;
      this.flag = b;
   }

   /**
    * Posts a status update from off the UI thread; the message and flag are passed through
    * unchanged.
    */
   public void run()
   {
      owner.applyLabel(text, flag, true);
   }
}
