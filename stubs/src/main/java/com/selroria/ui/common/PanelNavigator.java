// Stands in for the host program's UI framework: another name under which the panel manager is reached.
package com.selroria.ui.common;

/**
 * Reaches the program's one {@link PanelManager}.
 */
public final class PanelNavigator {

	private PanelNavigator() {
	}

	public static PanelManager getInstance() {
		return PanelManager.getInstance();
	}
}
