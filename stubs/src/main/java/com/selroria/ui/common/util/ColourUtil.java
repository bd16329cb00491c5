// Stands in for the host program's UI framework: its colours.
package com.selroria.ui.common.util;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The program's colours.
 */
public final class ColourUtil {

	private static final String PURPLE = "selroria.purple";

	private ColourUtil() {
	}

	/** The program's own purple, used for headings and highlights. */
	public static Color getSelroriaPurple() {
		ColorRegistry registry = JFaceResources.getColorRegistry();
		if (!registry.hasValueFor(PURPLE)) {
			registry.put(PURPLE, new RGB(102, 45, 145));
		}
		return registry.get(PURPLE);
	}

	/**
	 * The system colour with the given SWT.COLOR_* id.
	 */
	public static Color getSystemColour(int id) {
		return UIUtil.getTheDisplay().getSystemColor(id);
	}
}
