// Stands in for the host program's UI framework: a part contributed to the main window's side area.
package com.selroria.ui.panel;

import com.selroria.ui.common.IHintManager.HintStatus;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A part of the main window's side area (see PanelManager.createContributionArea), listed by
 * ascending priority.
 */
public interface PanelContribution {

	Composite createContents(Composite parent);

	void dispose();

	String getId();

	int getPriority();

	/**
	 * Where, in display coordinates, a hint for the step should point.
	 */
	Point getHintPoint(HintStatus hintStatus);
}
