/*
 * Accepts every item while the owner's connection id is zero or negative, and rejects every item
 * once the id is positive.
 */
package com.selroria.priv.sync.merge;

import com.selroria.priv.sync.ContactFilter;
import com.selroria.sync.IExternalContactItem;

class UnsavedContactFilter implements ContactFilter {
	final ContactMergeImporter owner;

	UnsavedContactFilter(ContactMergeImporter owner) {
		this.owner = owner;
	}

	@Override
	public boolean accepts(IExternalContactItem item) {
		if (owner.connection.getId() <= 0) {
			return true;
		}
		return false;
	}
}
