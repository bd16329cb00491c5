// Stands in for the host program's UI framework: a tool of the toolbox.
package com.selroria.ui.common;

/**
 * A tool the toolbox offers: what it shows of it, and what running it does.
 */
public class Tool {

	private final ToolInfo toolInfo;

	private final Runnable runner;

	public Tool(ToolInfo toolInfo, Runnable runner) {
		this.toolInfo = toolInfo;
		this.runner = runner;
	}

	public ToolInfo getToolInfo() {
		return toolInfo;
	}

	public void run() {
		runner.run();
	}
}
