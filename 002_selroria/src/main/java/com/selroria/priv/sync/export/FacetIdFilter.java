/*
 * Accepts a contact detail item when its field identifier, paired with its qualifier or with no
 * qualifier, is one of the configured QualifiedFacetId values.
 */
package com.selroria.priv.sync.export;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.sync.QualifiedFacetId;

import java.util.Set;

/**
 * Filter that checks allowed facet items.
 */
class FacetIdFilter implements DetailItemFilter {
	final ContactExporter exporter;

	private final Set facetIds;

	FacetIdFilter(ContactExporter exporter, Set facetIds) {
		super();
		this.exporter = exporter;
		this.facetIds = facetIds;
	}

	public boolean accepts(IContactDetailItem item) {
		// check the qualified facet id first, then the unqualified one
		if (this.facetIds.contains(new QualifiedFacetId(item.getContactField().getIdentifier(), item.getQualifier())))
			return true;
		// An item of field phone qualified home passes if the set holds (phone, home) or (phone,
		// null). An unqualified item was already tested against (phone, null) above, so this
		// fallback is skipped for it.
		if (item.getQualifier() != null
				&& this.facetIds.contains(new QualifiedFacetId(item.getContactField().getIdentifier(), null)))
			return true;
		return false;
	}

}
