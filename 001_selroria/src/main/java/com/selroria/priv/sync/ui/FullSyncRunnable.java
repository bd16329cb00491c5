/*
 * Runs the owning import panel's startImport as a full sync. Any exception is logged and
 * swallowed, so whoever runs this never sees the failure; debug lines bracket the run.
 */
package com.selroria.priv.sync.ui;

class FullSyncRunnable implements Runnable {
    final ImportAllListener owner;

    FullSyncRunnable(ImportAllListener owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            if (ImportContactsPanel.logger.isDebugEnabled()) {
                ImportContactsPanel.logger.debug("Full sync starts now.");
            }

            this.owner.owner.startImport();
        }
        catch (Exception e) {
            ImportContactsPanel.logger.error("Unable to run full sync ", e);
        }
        finally {
            if (ImportContactsPanel.logger.isDebugEnabled()) {
                ImportContactsPanel.logger.debug("Run sync ends.");
            }
        }
    }
}
