// Stands in for the host program's UI framework: its fonts.
package com.selroria.ui.common.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * The program's fonts, derived from the default font and kept in the JFace font registry.
 */
public final class FontUtil {

	private FontUtil() {
	}

	public static Font getDefaultFont() {
		return JFaceResources.getDefaultFont();
	}

	public static Font getBoldFont() {
		return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	}

	public static Font getDialogFont() {
		return JFaceResources.getDialogFont();
	}

	/** The font of descriptive texts in panels and dialogs. */
	public static Font getDescriptionFont() {
		return getFont("selroria.description", 0, SWT.NORMAL);
	}

	public static Font getDescriptionBoldFont() {
		return getFont("selroria.descriptionBold", 0, SWT.BOLD);
	}

	/** The font of panel titles. */
	public static Font getLargeFont() {
		return getFont("selroria.large", 6, SWT.BOLD);
	}

	/** The font of section headings. */
	public static Font getMediumFont() {
		return getFont("selroria.medium", 2, SWT.NORMAL);
	}

	public static Font getMediumBoldFont() {
		return getFont("selroria.mediumBold", 2, SWT.BOLD);
	}

	/**
	 * The default font grown by the given points and given the style, registered under the key on
	 * first use.
	 */
	private static Font getFont(String key, int growth, int style) {
		FontRegistry registry = JFaceResources.getFontRegistry();
		if (!registry.hasValueFor(key)) {
			FontData[] data = JFaceResources.getDefaultFont().getFontData();
			for (int i = 0; i < data.length; i++) {
				data[i].setHeight(data[i].getHeight() + growth);
				data[i].setStyle(style);
			}
			registry.put(key, data);
		}
		return registry.get(key);
	}
}
