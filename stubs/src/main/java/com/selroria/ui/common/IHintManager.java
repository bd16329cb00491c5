// Stands in for the host program's UI framework: the guide that points out screen parts to new users.
package com.selroria.ui.common;

import com.selroria.ui.panel.PanelContribution;

/**
 * Shows hints at the screen parts that belong to the user's progress through the program.
 */
public interface IHintManager {

	/**
	 * The steps of the user's progress that hints belong to.
	 */
	public enum HintStatus {
		IMPORT_PANEL_SHOWN, CONNECTIONS, CONFIRMATIONS
	}

	/**
	 * Shows the hints of the step the user reached.
	 */
	void setHintStatus(HintStatus status);

	/**
	 * Adds a hint text for a step; it is shown at the point the panel contributions give for it.
	 */
	void addHint(HintStatus status, String text);

	void addContribution(PanelContribution contribution);

	void removeContribution(PanelContribution contribution);

	/**
	 * Thrown when the program has no hint manager.
	 */
	public static class IHintManagerNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;

		public IHintManagerNotFoundException(String message) {
			super(message);
		}
	}
}
