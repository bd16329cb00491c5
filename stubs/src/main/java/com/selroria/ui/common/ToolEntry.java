// Stands in for the host program's UI framework: a tool's place in a toolbox panel.
package com.selroria.ui.common;

import com.selroria.ui.panel.toolbox.ToolboxPanel;

/**
 * The tool a toolbox panel runs, and the panel it belongs to.
 */
public class ToolEntry {

	private final Tool tool;

	private final ToolboxPanel panel;

	public ToolEntry(Tool tool, ToolboxPanel panel) {
		this.tool = tool;
		this.panel = panel;
	}

	/** The tool; null when it is not registered. */
	public Tool getTool() {
		return tool;
	}

	/**
	 * Runs the tool, if there is one, and brings the panel up to date afterwards.
	 */
	public void run() {
		if (tool != null) {
			tool.run();
		}
		if (!panel.isDisposed()) {
			panel.refresh();
		}
	}
}
