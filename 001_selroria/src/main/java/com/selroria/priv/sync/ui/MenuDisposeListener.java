package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/**
 * Disposes the context menu when the pair list is disposed.
 */
class MenuDisposeListener implements DisposeListener
{
   private final Menu contextMenu;
   final InteractiveMergeDialog owner;

   /**
    * Instantiates a new menu dispose listener.
    * 
    * @param interactiveMergeDialog
    *           the interactive merge dialog
    * @param contextMenu
    *           the context menu
    */
   MenuDisposeListener(InteractiveMergeDialog interactiveMergeDialog, Menu contextMenu)
   {
      this.owner = interactiveMergeDialog;
      this.contextMenu = contextMenu;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt. events.DisposeEvent)
    */
   public void widgetDisposed(DisposeEvent event)
   {
      contextMenu.dispose();
      owner.pairList.getControl().removeDisposeListener(this);
   }
}
