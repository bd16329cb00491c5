// Stands in for the host program: which detail items take part in identifying a contact.
package com.selroria.core.identiset.impl;

import com.selroria.core.model.IContactDetailItem;

/**
 * Leaves out items without a value and items of internal fields or of fields that do not
 * identify a person (significance 0).
 */
public final class IdentityItemFilter {

	private IdentityItemFilter() {
	}

	public static boolean isExcluded(IContactDetailItem item) {
		if (item.getData() == null || item.getData().isNull())
			return true;
		return item.getContactField().isInternalField() || item.getContactField().getIdSignificance() <= 0;
	}
}
