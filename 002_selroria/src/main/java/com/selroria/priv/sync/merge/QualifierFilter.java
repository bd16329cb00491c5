/*
 * Accepts an item when the facet set holds its exact type and qualifier, or when the item is
 * qualified and the set holds its type with a null qualifier.
 */
package com.selroria.priv.sync.merge;

import com.selroria.priv.sync.ContactFilter;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.QualifiedFacetId;

import java.util.Set;

class QualifierFilter implements ContactFilter
{
    final ExternalContactMerger owner;
    private final Set facets;

    QualifierFilter(ExternalContactMerger owner, Set facets)
    {
        this.owner = owner;
        this.facets = facets;
    }

	/* (non-Javadoc)
	 * @see ContactFilter#accepts(IExternalContactItem)
	 */
	public boolean accepts(IExternalContactItem syncItem)
	{
        // With the set {(phone, null)} a "work" phone is accepted, but with {(phone, work)} a
        // "home" or unqualified phone is rejected.
        return facets.contains(new QualifiedFacetId(syncItem.getItemType(), syncItem.getItemQualifier()))
                ||
                (syncItem.getItemQualifier() != null && facets.contains(new QualifiedFacetId(syncItem.getItemType(), null)));
    }
}
