// Stands in for the host program's UI framework: the window area that shows the panels.
package com.selroria.ui.common;

/**
 * The area of the main window in which one panel at a time is shown.
 */
public interface IPanelComposite {

	/**
	 * Brings the panel to the front, building its page on first show.
	 */
	void showPanel(PanelContract panel);

	/**
	 * Whether the panel's page has been built.
	 */
	boolean isCreated(PanelContract panel);

	/**
	 * Thrown when there is no panel area, or no panel or action handler under the id asked for.
	 */
	public static class IPanelCompositeNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;

		public IPanelCompositeNotFoundException(String message) {
			super(message);
		}
	}
}
