/*
 * Accepts an item when the set holds its type with its qualifier. For a qualified item, an entry
 * with its type and a null qualifier also matches as a wildcard. For example, {(phone, null)}
 * accepts phone/work, while {(phone, work)} rejects phone/home. This depends on QualifiedFacetId
 * equality.
 */
package com.selroria.priv.sync.merge;

import com.selroria.priv.sync.ContactFilter;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.QualifiedFacetId;

import java.util.Set;

class FacetFilter implements ContactFilter {
	final ContactMergeImporter owner;
	private final Set facetSet;

	FacetFilter(ContactMergeImporter owner, Set facets) {
		this.owner = owner;
		facetSet = facets;
	}

	@Override
	public boolean accepts(IExternalContactItem item) {
		if ((!facetSet.contains(new QualifiedFacetId(item.getItemType(), item.getItemQualifier())))
				&& ((item.getItemQualifier() == null) || (!facetSet.contains(new QualifiedFacetId(item.getItemType(), null)))))
			return false;
		return true;
	}
}
