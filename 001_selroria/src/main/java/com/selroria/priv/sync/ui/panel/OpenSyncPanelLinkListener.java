/*
 * Hyperlink listener that asks the PanelManager singleton to open the panel with id
 * toolbox.SyncPanel when the link is activated. If no such panel is found, the exception's stack
 * trace is printed and nothing else happens, so the user sees no message.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

class OpenSyncPanelLinkListener extends HyperlinkAdapter
{

    public void linkActivated(HyperlinkEvent hyperlinkevent)
    {
        try
        {
            PanelManager.getInstance().openPanel("toolbox.SyncPanel");
        }
        catch(IPanelCompositeNotFoundException panelcompositenotfoundexception)
        {
            panelcompositenotfoundexception.printStackTrace();
        }
    }

    final SyncToolPanel owner;

    OpenSyncPanelLinkListener(SyncToolPanel synctoolpanel)
    {
        super();
        owner = synctoolpanel;
    }
}
