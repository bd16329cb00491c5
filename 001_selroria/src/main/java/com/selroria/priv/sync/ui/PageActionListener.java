package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends the button press to the dialog's mergeToRight.
 */
class PageActionListener extends SelectionAdapter {
  PageActionListener(MergeDuplicatesDialog aMergeDuplicatesDialog) {
    page = aMergeDuplicatesDialog;
  }

  public void widgetSelected(SelectionEvent anEvent) {
    page.mergeToRight();
  }

  final MergeDuplicatesDialog page;
}
