package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.LinkedContactPair;

import java.util.Comparator;

class ContactTextComparator implements Comparator {

	final ContactTableContentProvider provider;

	ContactTextComparator(ContactTableContentProvider provider) {
		this.provider = provider;
	}

	/**
	 * Compare the texts for the row cell.
	 * 
	 * @param one the contact pair one
	 * @param two the other contact pair
	 * @return the comparison result
	 */
	public int compareTexts(LinkedContactPair one, LinkedContactPair two) {
		String text1 = provider.labelProvider.getText(one);
		String text2 = provider.labelProvider.getText(two);
		int retval = 0;

		// Null texts sort before any non-null text, and two nulls are equal.
		if (text1 == null) {
			if (text2 == null) {
				retval = 0;
			} else {
				retval = -1;
			}
		} else if (text2 == null) {
			retval = 1;
		} else {
			// Case is ignored, so "anna" and "Anna" compare as equal.
			retval = text1.compareToIgnoreCase(text2);
		}
		return retval;
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object object1, Object object2) {
		// Both arguments must be contact pairs or the cast throws.
		return compareTexts((LinkedContactPair) object1, (LinkedContactPair) object2);
	}
}
