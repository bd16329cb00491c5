/*
 * Forwards a widget selection, such as a button press, to the dialog's mergeToRight method.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MergeRightAdapter extends SelectionAdapter {
  MergeRightAdapter(MergeDuplicatesDialog aMergeDuplicatesDialog) {
    owner = aMergeDuplicatesDialog;
  }

  public void widgetSelected(SelectionEvent anEvent) {
    owner.mergeToRight();
  }

  final MergeDuplicatesDialog owner;
}
