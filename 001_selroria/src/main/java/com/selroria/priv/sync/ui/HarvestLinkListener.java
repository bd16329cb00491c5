/*
 * When its hyperlink is activated, opens the panel registered as
 * "toolbox.HarvestAdvertisementPanel" through PanelManager; if no such panel is found, the stack
 * trace is printed and nothing else happens.
 */
package com.selroria.priv.sync.ui;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

class HarvestLinkListener extends HyperlinkAdapter
{
	final ConnectionsPanel owner;
	
	HarvestLinkListener( ConnectionsPanel owner ) {
		this.owner = owner;
	}
	
	public void linkActivated( HyperlinkEvent e ) 
	{
		try {
			PanelManager.getDefault().showPanel( "toolbox.HarvestAdvertisementPanel" );
		} catch( IPanelCompositeNotFoundException ee ) {
			ee.printStackTrace();
		}
	}
}
