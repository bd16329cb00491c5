package com.selroria.priv.sync.ui;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * When the link is selected this opens the sync panel.
 */
class OpenSyncPanelLink extends HyperlinkAdapter {

	final RefreshRelationsTask owner;

	OpenSyncPanelLink(RefreshRelationsTask owner) {
		super();
		this.owner = owner;
	}

	public void linkActivated(HyperlinkEvent e) {
		// display the sync panel
		try {
			// The panel is looked up by its string id; a missing panel is only printed, so the
			// click does nothing.
			com.selroria.ui.common.PanelNavigator.getInstance().showPanel("toolbox.SyncPanel");
		} catch (IPanelCompositeNotFoundException pcne) {
			pcne.printStackTrace();
		}
	}
}
