// Stands in for the host program's UI framework: an entry of the toolbox that opens a panel.
package com.selroria.ui.common;

import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;

/**
 * An entry of the toolbox. Choosing it (or pressing its key binding) opens the panel with the id
 * that the subclass puts in {@link #panelId}.
 */
public class ToolboxItem {

	protected String panelId;

	public String getPanelId() {
		return panelId;
	}

	/** The id of the program command behind the entry; 0 for none. */
	public int getCommandId() {
		return 0;
	}

	/** The key binding, for instance "Ctrl+Shift+L"; null for none. */
	public String getKeyBinding() {
		return null;
	}

	public void open() throws IPanelCompositeNotFoundException {
		PanelManager.getInstance().openPanel(panelId);
	}
}
