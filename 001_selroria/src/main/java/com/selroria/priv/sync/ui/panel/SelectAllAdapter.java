/*
 * On a button selection, checks every facet in the owner's facetViewer, then calls the owner's
 * dataChanged with null.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllAdapter extends SelectionAdapter {

    final SyncPanel owner;

    SelectAllAdapter(SyncPanel within) {
        super();
        owner = within;
    }

    public void widgetSelected(SelectionEvent e) {
        owner.facetViewer.setAllChecked(true);
        owner.dataChanged(null);
    }

}
