/*
 * Turns a LinkedContactPair into one line of text made from the personal identifiers of its left
 * and right contacts, and supplies no images. Viewer cells get that text through update, which
 * goes by way of getColumnText to getText, while the ILabelProvider side answers getText directly.
 * Any element that is not a LinkedContactPair yields an empty string. Most tooltip settings fall
 * back to the CellLabelProvider defaults.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.LinkedContactPair;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Labels a contact pair with the identifiers of both sides.
 */
public class ContactPairLabelProvider extends CellLabelProvider implements
		ILabelProvider {

	/**
	 * Create one.
	 * 
	 * @param viewer the structured viewer
	 */
	public ContactPairLabelProvider(StructuredViewer viewer) {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipImage(java.lang.Object)
	 */
	public Image getToolTipImage(Object object) {
		// Resolves through getColumnImage, which returns null for every element, so tooltips carry
		// no image.
		return getColumnImage(object, 0);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipText(java.lang.Object)
	 */
	public String getToolTipText(Object element) {
		return "";
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipBackgroundColor(java.lang.Object)
	 */
	public Color getToolTipBackgroundColor(Object object) {
		return super.getToolTipBackgroundColor(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipForegroundColor(java.lang.Object)
	 */
	public Color getToolTipForegroundColor(Object object) {
		return super.getToolTipForegroundColor(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipFont(java.lang.Object)
	 */
	public Font getToolTipFont(Object object) {
		return super.getToolTipFont(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipShift(java.lang.Object)
	 */
	public Point getToolTipShift(Object object) {
		return super.getToolTipShift(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#useNativeToolTip(java.lang.Object)
	 */
	public boolean useNativeToolTip(Object object) {
		return super.useNativeToolTip(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipTimeDisplayed(java.lang.Object)
	 */
	public int getToolTipTimeDisplayed(Object object) {
		return super.getToolTipTimeDisplayed(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipDisplayDelayTime(java.lang.Object)
	 */
	public int getToolTipDisplayDelayTime(Object object) {
		return super.getToolTipDisplayDelayTime(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipStyle(java.lang.Object)
	 */
	public int getToolTipStyle(Object object) {
		return super.getToolTipStyle(object);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
	 */
	public void update(ViewerCell cell) {

		// A null cell is skipped so the lookups below never run on it.
		if (cell == null)
			return;

		int columnIndex = cell.getColumnIndex();
		Object element = cell.getElement();
		// Only the text is set; the cell's image is left as it is, in line with getColumnImage
		// returning null.
		cell.setText(getColumnText(element, columnIndex));
	}

	/**
	 * No column image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The column text is the pair's label text.
	 */
	public String getColumnText(Object element, int columnIndex) {
		// The column index is ignored, so every column of a pair shows the same combined text.
		String retval = "";

		if (element instanceof LinkedContactPair) {
			retval = getText(element);
		}

		return retval;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// Elements of other types, including null, fall through with this empty string, since
		// instanceof is false for null.
		String retval = "";
		if (element instanceof LinkedContactPair) {
			LinkedContactPair pair = (LinkedContactPair) element;
			// Both sides are dereferenced, so the pair is expected to have a left and a right
			// contact.
			String leftText = pair.getLeft().getPersonalIdentifier();
			String rightText = pair.getRight().getPersonalIdentifier();

			// For example, identifiers x and y give "x <---> y"; a null identifier is joined in as
			// the text null.
			retval = leftText + " <---> " + rightText;
		}
		return retval;
	}
}
