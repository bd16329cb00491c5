// Stands in for the host program: the value of a contact detail item.
package com.selroria.core.value;

import com.selroria.xstream.XStreamConnector;

/**
 * The value of a contact detail item. Its identity is the normalised form that items are matched
 * by: spacing folded and, unless the value is case sensitive, lower-cased.
 */
public interface IContactItemValue {

	String getDisplayValue();

	/** The normalised form the value is matched by. */
	String getIdentity();

	/** The value as given, not normalised. */
	String getRawIdentity();

	boolean isNull();

	void setCaseSensitive(boolean caseSensitive);

	/** How sure the source is of the value, 0..100. */
	int getConfidence();

	/**
	 * Stores values as XML and reads them back.
	 */
	public static final class Helper {

		private Helper() {
		}

		public static String toXml(IContactItemValue value) {
			return XStreamConnector.getInstance().toXml(value);
		}

		public static IContactItemValue recreate(String xml) {
			return (IContactItemValue) XStreamConnector.getInstance().fromXml(xml);
		}
	}
}
