/*
 * Turns a collection of ids into a comma-separated key, or null when the collection is null or
 * empty.
 */
package com.selroria.priv.sync.store;

import java.util.Collection;
import java.util.Iterator;

class IdListFilter implements ContactKey {

	private final Collection ids;

	IdListFilter(Collection ids) {
		this.ids = ids;
	}

	public String getKey() {
		if (isEmpty()) {
			return null;
		}

		StringBuffer b = new StringBuffer();
		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			b.append(iter.next()).append(',');
		}

		String s = b.toString();
		// Drops the comma appended after the last id, so ids 4 and 7 give "4,7".
		return s.substring(0, s.length() - 1);
	}

	public boolean isEmpty() {
		if (ids == null || ids.isEmpty()) {
			return true;
		}
		return false;
	}

}
