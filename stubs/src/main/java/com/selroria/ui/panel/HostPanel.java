// Stands in for the host program's own screens that the plug-ins open by panel id (for instance
// the harvest panels the Connections links open).
package com.selroria.ui.panel;

import com.selroria.ui.common.ButtonBar;
import com.selroria.ui.common.ContentFooter;
import com.selroria.ui.common.PanelContract;

import org.eclipse.swt.widgets.Composite;

/**
 * A host screen: its page shows the panel id as its title and nothing else.
 */
public class HostPanel implements PanelContract {

	private final String id;

	public HostPanel(String id) {
		this.id = id;
	}

	public String getLabel() {
		return id;
	}

	public String getPanelId() {
		return id;
	}

	public int getPriority() {
		return 0;
	}

	public Composite createOptionsPanel(Composite parent) {
		return null;
	}

	public Composite createContentPanel(Composite parent) {
		return null;
	}

	public ButtonBar createBottomPanel(Composite parent) {
		return null;
	}

	public ContentFooter createFooterPanel(Composite parent) {
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isCloseable() {
		return false;
	}

	public void refreshContent() {
	}

	public void dispose() {
	}
}
