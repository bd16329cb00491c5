// Stands in for the host program's UI framework: the window area that shows the panels.
package com.selroria.ui.common;

/**
 * The area of the main window in which one panel at a time is shown (the {@link PanelManager}
 * builds it); the plug-ins meet it through its exception.
 */
public interface IPanelComposite {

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
