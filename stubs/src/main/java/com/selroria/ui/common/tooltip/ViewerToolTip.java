// Stands in for the host program's UI framework: tool tips for the cells of a viewer.
package com.selroria.ui.common.tooltip;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

/**
 * A tool tip over a column viewer that shows only where the pointer is over a cell; the subclass
 * builds its content.
 */
public abstract class ViewerToolTip extends ToolTip {

	protected ColumnViewer viewer;

	public ViewerToolTip(ColumnViewer viewer, int style, boolean manualActivation) {
		super(viewer.getControl(), style, manualActivation);
		this.viewer = viewer;
	}

	protected boolean shouldCreateToolTip(Event event) {
		return super.shouldCreateToolTip(event) && viewer.getCell(new Point(event.x, event.y)) != null;
	}
}
