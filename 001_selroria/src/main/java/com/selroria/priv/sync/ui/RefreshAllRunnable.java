package com.selroria.priv.sync.ui;

import java.util.Collection;

/**
 * Refreshes every connection row of the panel; it is queued on the display thread after an import.
 */
class RefreshAllRunnable implements Runnable {
  RefreshAllRunnable(ImportContactsPanel aPanel) {
    panel = aPanel;
  }

  public void run() {
    // The map is raw, so the values are cast here; any value that is not an ImportPage would
    // throw ClassCastException.
    for (ImportPage row : (Collection<ImportPage>) panel.rowsBySource.values()) {
      row.complete();
    }
  }

  final ImportContactsPanel panel;
}
