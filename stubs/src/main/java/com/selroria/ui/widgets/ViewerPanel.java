// Stands in for the host program's UI framework: a panel built around a viewer.
package com.selroria.ui.widgets;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;

/**
 * A panel built around one structured viewer.
 */
public abstract class ViewerPanel {

	public StructuredViewer viewer;

	public StructuredViewer getViewer() {
		return viewer;
	}

	/** The panel's outermost control. */
	public abstract Control getControl();
}
