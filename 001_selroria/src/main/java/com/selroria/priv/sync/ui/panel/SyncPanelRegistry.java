/*
 * Static holder for a single active SyncSelectionProvider. Each setActivePanel call replaces the
 * previous one, and getActivePanel returns null until the first call.
 */
package com.selroria.priv.sync.ui.panel;

public class SyncPanelRegistry
{

    public SyncPanelRegistry()
    {
    }

    public static SyncSelectionProvider getActivePanel()
    {
        return activePanel;
    }

    public static void setActivePanel(SyncSelectionProvider isyncselectionprovider)
    {
        activePanel = isyncselectionprovider;
    }

    public static SyncSelectionProvider activePanel = null;

}
