/*
 * Fills the source tree's context menu each time it is about to show, offering one delete action
 * for the source held by the selected tree item.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.DeleteSourceAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.TreeItem;

class ContextMenuListener implements IMenuListener {
    final ContactSourcesComposite owner;

    ContextMenuListener(ContactSourcesComposite within) {
        owner = within;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    public void menuAboutToShow(IMenuManager manager) {
        // With an empty selection the menu stays empty.
        if (owner.sourceTree.getSelection().length == 0)
            return;
        // When several items are selected, only the first counts; its data is cast to
        // ExternalContactSource.
        TreeItem i = owner.sourceTree.getSelection()[0];
        ExternalContactSource s = (ExternalContactSource) i.getData();

        // A new DeleteSourceAction is built on each opening, so it always targets the current
        // selection.
        manager.add(new DeleteSourceAction(s));
    }
}
