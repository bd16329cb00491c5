/*
 * Selection listener on the source tree. Each click or default selection wraps the clicked
 * TreeItem in a selection, sends it to the composite's selection listeners, and then shows
 * toolbox.SyncPanel with the syncShow argument.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.PanelManager;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemSelectionListener
    implements SelectionListener
{

    public void widgetDefaultSelected(SelectionEvent selectionevent)
    {
        widgetSelected(selectionevent);
    }

    public void widgetSelected(SelectionEvent selectionevent)
    {
        TreeItem treeitem = (TreeItem)selectionevent.item;
        // The selection holds the TreeItem widget, not its ExternalContactSource data.
        StructuredSelection istructuredselection = new StructuredSelection(new TreeItem[] {
            treeitem
        });
        // The event's source is the composite rather than the tree viewer, so listeners see the
        // same provider whose getSelection they would call.
        SelectionChangedEvent selectionchangedevent = new SelectionChangedEvent(owner, istructuredselection);
        owner.selectionNotifier.selectionChanged(selectionchangedevent);
        try
        {
            // Listeners are notified before the panel is shown, so the new selection is already
            // out when it opens. A missing panel only prints a stack trace.
            PanelManager.getInstance().showPanel("toolbox.SyncPanel", "syncShow");
        }
        catch(IPanelCompositeNotFoundException panelcompositenotfoundexception)
        {
            panelcompositenotfoundexception.printStackTrace();
        }
    }

    final ContactSourcesComposite owner;

    TreeItemSelectionListener(ContactSourcesComposite contactsourcescomposite)
    {
        super();
        owner = contactsourcescomposite;
    }
}
