/*
 * Hyperlink listener that shows toolbox.SyncPanel with the syncRun argument when activated. Unlike
 * RefreshLinksListener, it sets no sync flag first, and a missing panel only prints a stack trace.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

class SyncLinkListener extends HyperlinkAdapter {
	
	SyncLinkListener(ContactLinkPanel panel) {
		owner = panel;
	}

	public void linkActivated(HyperlinkEvent hyperlinkevent) {
		try {
			PanelManager.getInstance().showPanel("toolbox.SyncPanel", "syncRun");
		} catch (IPanelCompositeNotFoundException e) {
			e.printStackTrace();
		}
	}

	final ContactLinkPanel owner;

}
