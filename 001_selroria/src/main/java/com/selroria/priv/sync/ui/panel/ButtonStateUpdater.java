/*
 * Runnable that enables or disables the import, export and full-sync buttons of a SyncPanel from
 * the current selection of its linkScale.
 */
package com.selroria.priv.sync.ui.panel;

class ButtonStateUpdater
    implements Runnable
{

    /**
     * Selection 0 disables all three buttons, 1 enables only import, 2 or 3 enable all; any other
     * value changes nothing.
     */
    public void run()
    {

    	// Each case returns at once, so control never falls into a later case. The labels are
    	// SyncPanel constants, so the numbers in the doc comment above hold only while those
    	// constants keep those values.
    	switch(panel.linkScale.getSelection())
        {
            case SyncPanel.LINK_NONE:
                panel.importButton.setEnabled(false);
                panel.exportButton.setEnabled(false);
                panel.fullSyncButton.setEnabled(false);
                return;

            case SyncPanel.LINK_IMPORT:
                panel.importButton.setEnabled(true);
                panel.exportButton.setEnabled(false);
                panel.fullSyncButton.setEnabled(false);
                return;

            // Sync-changes and full-sync share one body.
            case SyncPanel.LINK_SYNC_CHANGES:
            case SyncPanel.LINK_FULL_SYNC:
            	panel.importButton.setEnabled(true);
            	panel.exportButton.setEnabled(true);
            	panel.fullSyncButton.setEnabled(true);
            	return;
        }
    }

    final SyncPanel panel;

    ButtonStateUpdater(SyncPanel syncpanel)
    {
        super();
        panel = syncpanel;
    }
}
