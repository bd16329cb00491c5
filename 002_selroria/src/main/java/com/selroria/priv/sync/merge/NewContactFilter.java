/*
 * Accepts every item only when the owning merger's sync source has an id of zero or less, and
 * rejects every item otherwise; the item itself is never read.
 */
package com.selroria.priv.sync.merge;

import com.selroria.priv.sync.ContactFilter;
import com.selroria.sync.IExternalContactItem;

class NewContactFilter implements ContactFilter
{
	final ExternalContactMerger owner;

    NewContactFilter(ExternalContactMerger owner)
	{
        this.owner = owner;
    }

	/* (non-Javadoc)
	 * @see ContactFilter#accepts(IExternalContactItem)
	 */
	public boolean accepts(IExternalContactItem item)
	{
		return this.owner.syncSource.getId() <= 0;
	}
}
