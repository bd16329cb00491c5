// Stands in for the host program's UI framework: the shared display, form toolkit and form texts.
package com.selroria.ui.common.util;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Access to the program's display and form toolkit, and the form texts whose markup names the
 * program's fonts and colours.
 */
public final class UIUtil {

	private static FormToolkit toolkit;

	private UIUtil() {
	}

	/**
	 * The program's display: the one the UI thread created first, from whatever thread asks.
	 */
	public static Display getTheDisplay() {
		return Display.getDefault();
	}

	/**
	 * The one form toolkit every screen builds its widgets with.
	 */
	public static synchronized FormToolkit getToolkit() {
		if (toolkit == null) {
			toolkit = new FormToolkit(getTheDisplay());
		}
		return toolkit;
	}

	/**
	 * A wrapping form text whose markup may name the fonts large, medium, mediumBold, bold,
	 * description and descriptionBold and the colour header.
	 */
	public static FormText createText(Composite parent) {
		FormText text = getToolkit().createFormText(parent, true);
		text.setFont("large", FontUtil.getLargeFont());
		text.setFont("medium", FontUtil.getMediumFont());
		text.setFont("mediumBold", FontUtil.getMediumBoldFont());
		text.setFont("bold", FontUtil.getBoldFont());
		text.setFont("description", FontUtil.getDescriptionFont());
		text.setFont("descriptionBold", FontUtil.getDescriptionBoldFont());
		text.setColor("header", ColourUtil.getSelroriaPurple());
		text.setFont(FontUtil.getDescriptionFont());
		return text;
	}

	/**
	 * The text with its angle brackets written as entities, so it can stand inside form text
	 * markup.
	 */
	public static String escapeAngles(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("<", "&lt;").replace(">", "&gt;");
	}

}
