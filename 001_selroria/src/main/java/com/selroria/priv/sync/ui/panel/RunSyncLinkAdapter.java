/*
 * Turns activation of a hyperlink into the syncRun action on the panel registered as
 * toolbox.SyncPanel; that string equals ContactLinkPanel.SYNC_RUN.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

class RunSyncLinkAdapter extends HyperlinkAdapter {
    final SyncToolPanel owner;

    RunSyncLinkAdapter(SyncToolPanel within) {
        super();
        owner = within;
    }

    public void linkActivated(HyperlinkEvent e) {
        // Pass the run action to the sync panel
        try {
            PanelManager.getInstance().invokeAction("toolbox.SyncPanel", "syncRun");

        } catch (IPanelCompositeNotFoundException ex) {
            // When no panel is registered under that id, only the stack trace is printed.
            ex.printStackTrace();
        }

    }
}
