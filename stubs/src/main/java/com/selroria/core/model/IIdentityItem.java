// Stands in for the host program: an item that takes part in matching contacts.
package com.selroria.core.model;

import com.selroria.core.value.IContactItemValue;

/**
 * An item of a contact as the matcher reads it: its type (a field identifier), qualifier, value
 * and description.
 */
public interface IIdentityItem {

	String getDescription();

	String getItemQualifier();

	String getItemType();

	IContactItemValue getItemValue();

	/**
	 * Text forms of identity items for logs.
	 */
	public static final class Helper {

		private Helper() {
		}

		/**
		 * "type[qualifier]=value", with " (description)" when <code>withDescription</code>.
		 */
		public static String toString(IIdentityItem item, boolean withDescription) {
			if (item == null)
				return "null";
			StringBuilder sb = new StringBuilder();
			sb.append(item.getItemType());
			if (item.getItemQualifier() != null)
				sb.append('[').append(item.getItemQualifier()).append(']');
			sb.append('=');
			IContactItemValue value = item.getItemValue();
			sb.append(value == null ? null : value.getDisplayValue());
			if (withDescription && item.getDescription() != null)
				sb.append(" (").append(item.getDescription()).append(')');
			return sb.toString();
		}

		public static String toString(IIdentityItem item) {
			return toString(item, true);
		}
	}
}
