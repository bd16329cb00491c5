package com.selroria.priv.sync.ui;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

/**
 * When the link is selected this starts up the confirmation panel.
 */
class OpenConfirmationPanelLink extends HyperlinkAdapter {

	final ConnectionsPanel panel;

	OpenConfirmationPanelLink(ConnectionsPanel panel) {
		super();
		this.panel = panel;
	}

	public void linkActivated(HyperlinkEvent e) {
		// display the confirmation panel
		try {
			// A missing panel is only printed, leaving the user on the current view.
			com.selroria.ui.common.PanelNavigator.getInstance().showPanel("toolbox.HarvestConfirmationPanel");
		} catch (IPanelCompositeNotFoundException pcne) {
			pcne.printStackTrace();
		}
	}
}
