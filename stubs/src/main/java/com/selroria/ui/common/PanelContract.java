// Stands in for the host program's UI framework: what a panel of the main window provides.
package com.selroria.ui.common;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel of the main window: the panel area builds its page from these parts, top to bottom
 * options, content, bottom buttons and footer.
 */
public interface PanelContract {

	String getLabel();

	String getPanelId();

	/** Panels are listed by ascending priority. */
	int getPriority();

	/** Options above the content; null for none. */
	Composite createOptionsPanel(Composite parent);

	Composite createContentPanel(Composite parent);

	/** Buttons below the content; null for none. */
	ButtonBar createBottomPanel(Composite parent);

	/** A footer at the very bottom; null for none. */
	ContentFooter createFooterPanel(Composite parent);

	boolean isEnabled();

	boolean isCloseable();

	/** Brings the built content up to date. */
	void refreshContent();

	/** Called once the panel's page is gone. */
	void dispose();
}
