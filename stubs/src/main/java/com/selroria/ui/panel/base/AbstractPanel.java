// Stands in for the host program's UI framework: the base of the main window's panels.
package com.selroria.ui.panel.base;

import com.selroria.ui.common.PanelContract;
import com.selroria.ui.common.PanelManager;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A panel with an icon and a help topic, registered with the {@link PanelManager} by id.
 */
public abstract class AbstractPanel implements PanelContract {

	private ImageDescriptor icon;

	private String helpContextId;

	public void setIcon(ImageDescriptor icon) {
		this.icon = icon;
	}

	public ImageDescriptor getIcon() {
		return icon;
	}

	public void setHelpContextId(String helpContextId) {
		this.helpContextId = helpContextId;
	}

	public String getHelpContextId() {
		return helpContextId;
	}

	/**
	 * Refreshes the panel's content on the UI thread, if the content has been built.
	 */
	public void refreshPanel() {
		PanelManager.getDefault().refreshPanel(this);
	}
}
