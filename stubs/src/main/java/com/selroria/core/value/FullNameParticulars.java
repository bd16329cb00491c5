// Stands in for the host program: the value of a full-name item.
package com.selroria.core.value;

/**
 * A person's full name, kept as its space-separated parts (e.g. given, middle, family).
 */
public class FullNameParticulars extends StringValue {

	public FullNameParticulars(String fullName) {
		super(fullName);
	}

	public FullNameParticulars(String fullName, int confidence) {
		super(fullName, confidence);
	}

	/**
	 * The name made of at most <code>maxParts</code> of its parts, in order.
	 */
	public String getDisplayValue(int maxParts) {
		String name = getDisplayValue().trim();
		if (name.length() == 0)
			return name;
		String[] parts = name.split("\\s+");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length && i < maxParts; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
