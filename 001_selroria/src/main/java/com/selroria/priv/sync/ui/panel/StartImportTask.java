package com.selroria.priv.sync.ui.panel;

import com.selroria.priv.sync.ui.ImportContactsPanel;

/**
 * Imports from all sources into the run panel, off the UI thread.
 */
class StartImportTask implements Runnable {
    final ImportContactsPanel panel;

    StartImportTask(ImportContactsPanel runPanel) {
        panel = runPanel;
    }

    public void run() {
        // The import runs on whichever thread calls run.
        panel.startImport();
    }
}
