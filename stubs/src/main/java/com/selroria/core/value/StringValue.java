// Stands in for the host program: a text value of a contact detail item.
package com.selroria.core.value;

/**
 * A text value. Its identity folds runs of white space to one space, trims, and lower-cases
 * unless the value is case sensitive.
 */
public class StringValue implements IContactItemValue {

	private final String value;

	private boolean caseSensitive;

	private final int confidence;

	public StringValue(String value) {
		this(value, 100);
	}

	public StringValue(String value, int confidence) {
		this.value = value;
		this.confidence = confidence;
	}

	public String getDisplayValue() {
		return value == null ? "" : value;
	}

	public String getIdentity() {
		if (value == null)
			return null;
		String identity = value.trim().replaceAll("\\s+", " ");
		return caseSensitive ? identity : identity.toLowerCase();
	}

	public String getRawIdentity() {
		return value;
	}

	public boolean isNull() {
		return value == null || value.trim().length() == 0;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int getConfidence() {
		return confidence;
	}

	public String toString() {
		return getDisplayValue();
	}

	public boolean equals(Object o) {
		if (!(o instanceof IContactItemValue))
			return false;
		String identity = getIdentity();
		return identity == null ? ((IContactItemValue) o).getIdentity() == null
				: identity.equals(((IContactItemValue) o).getIdentity());
	}

	public int hashCode() {
		String identity = getIdentity();
		return identity == null ? 0 : identity.hashCode();
	}
}
