// Stands in for the host program's UI framework: a receiver of panel actions.
package com.selroria.ui.common;

/**
 * Receives the actions the panel manager passes on for the panel it is registered with.
 */
public interface IActionHandler {

	/**
	 * Carries out the named action.
	 */
	void handleAction(String action);
}
