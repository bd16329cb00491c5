package com.selroria.internal.sync.actions;

import org.eclipse.jface.action.Action;

/**
 * Placeholder entry so that the menu has at least one item before it is
 * shown and filled with the actual menu items.
 */
class MergeMenuItemAction extends Action {
    final MergeMenuManager menu;

    /**
     * Only the owning menu is stored; no label or run behaviour is set here.
     */
    MergeMenuItemAction(MergeMenuManager menu) {
        this.menu = menu;
    }
}
