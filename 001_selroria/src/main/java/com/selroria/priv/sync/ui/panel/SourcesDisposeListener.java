package com.selroria.priv.sync.ui.panel;

import com.selroria.sync.SyncUtils;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the sidebar goes, it stops listening to the storage, its timer stops, and it is no longer
 * the active selection provider.
 */
class SourcesDisposeListener implements DisposeListener {
    final ContactSourcesComposite owner;

    SourcesDisposeListener(ContactSourcesComposite within) {
        owner = within;
    }

    public void widgetDisposed(DisposeEvent e) {
        // Without this, the storage would keep notifying a disposed composite.
        SyncUtils.getExtContactSourceStorage().removeExtContactSourceChangedListener(owner);
        owner.timer.cancel();
        // Cleared only while this composite is still the active one, so a newer panel stays
        // registered.
        if (SyncPanelRegistry.getActivePanel() == owner) {
            SyncPanelRegistry.setActivePanel(null);
        }
    }
}
