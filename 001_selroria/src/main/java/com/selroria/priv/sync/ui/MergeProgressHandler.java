package com.selroria.priv.sync.ui;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.internal.sync.SyncCallback;

import java.util.Collection;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * The Class MergeProgressHandler.
 */
public class MergeProgressHandler implements SyncCallback
{
   /** The display. */
   private Display display;

   /**
    * Instantiates a new merge progress handler.
    * 
    * @param display
    *           the display
    */
   public MergeProgressHandler(Display display)
   {
      this.display = display;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.selroria.internal.sync.SyncCallback#handleMerge(java.util.Collection, com.selroria.common.util.IProgressPresenter)
    */
   public void handleMerge(final Collection pairs, final IProgressPresenter presenter)
   {
      // Null or empty input returns without opening a dialog.
      if (pairs == null || pairs.isEmpty())
      {
         return;
      }
      // syncExec blocks the calling thread until the user closes the dialog, so the merge waits
      // for the choice.
      display.syncExec(new ProcessContactsRunnable(this, pairs, presenter));
   }

   /**
    * Show merge dialog.
    * 
    * @param pairs
    *           the pairs
    * @param presenter
    *           the presenter
    */
   final void showMergeDialog(Collection pairs, IProgressPresenter presenter)
   {
      ContactImportDialog dialog = new ContactImportDialog(display, pairs);
      // Any return code other than OK counts as a cancel and is passed back to the presenter.
      if (dialog.open() != Window.OK)
      {
         presenter.setCanceled(true);
      }
   }
}
