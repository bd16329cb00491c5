/*
 * Selection listener for the refresh button: it sets syncRequested on its composite, then shows
 * toolbox.SyncPanel with the syncRun argument. The flag is set before showPanel, so it stays true
 * even if the panel is not found.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshLinksListener extends SelectionAdapter {
	
	RefreshLinksListener(ContactSourcesComposite composite) {
		owner = composite;
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			owner.syncRequested = true;
			PanelManager.getInstance().showPanel("toolbox.SyncPanel", "syncRun");
		} catch (IPanelCompositeNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	final ContactSourcesComposite owner;
}
