// Stands in for the host program's UI framework: what the toolbox shows of a tool.
package com.selroria.ui.common;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The label, description and icon of a toolbox tool.
 */
public class ToolInfo {

	private final String label;

	private final String description;

	private final ImageDescriptor icon;

	public ToolInfo(String label, String description, ImageDescriptor icon) {
		this.label = label;
		this.description = description;
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/** The tool's icon; may be null. */
	public ImageDescriptor getIcon() {
		return icon;
	}
}
