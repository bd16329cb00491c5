/*
 * Pairs each item of the external sync contact with the local contact's detail items that share
 * its field identifier, its qualifier and a non-null value identity, and returns every pair as a
 * ContactMatch holding both item ids and the sync item's significance. Both contacts are fixed
 * when the object is built, and every sync item is compared with every local item, so one sync
 * item can match several local items.
 */
package com.selroria.priv.sync.merge;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.ValueMatchException;
import com.selroria.sync.IExternalContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Matches the items of an external contact against the items of a local contact.
 */
class ItemMatcher implements MergeSource
{
    private SyncContact externalContact;
    private LocalContact localContact;

    ItemMatcher(SyncContact externalContact, LocalContact localContact)
    {
        this.externalContact = externalContact;
        this.localContact = localContact;
    }

	/* (non-Javadoc)
	 * @see MergeSource#findMatches(int, int, int)
	 */
	public List findMatches(int sourceId, int externalContactId, int internalContactId) throws ValueMatchException
    {
    	// The id arguments are only checked by these assertions; with assertions off the result
    	// still comes from the contacts given to the constructor.
    	assert sourceId == externalContact.getExtSourceId();
    	assert externalContactId == externalContact.getId();
    	assert internalContactId == localContact.getId();

        List result = new ArrayList();

        try
		{
			for (IExternalContactItem syncItem : externalContact.getItems())
			{
                for(IContactDetailItem dbItem: (Collection<IContactDetailItem>)localContact.getDetailItems())
                {
                    boolean match = dbItem.getContactField().getIdentifier().equals(syncItem.getItemType());
                    if (!match) continue;

                    //compare property qualifiers

                    match = false;
                    // A null local qualifier matches only a null external one, so a local
                    // unqualified phone never pairs with an external "work" phone.
                    if ( dbItem.getQualifier() == null )
                    {
                        match = syncItem.getItemQualifier() == null;
                    }
                    else
                    {
                        match = dbItem.getQualifier().equals(syncItem.getItemQualifier());
                    }

                    if (!match) continue;

                    //now compare values

					IContactItemValue value = dbItem.getData();
                    IContactItemValue extValue = syncItem.getItemValue();

                    // Items whose value is missing or null never match, so they can't produce a
                    // pair.
                    if (value == null || extValue == null) continue;

                    if (value.isNull() || extValue.isNull()) continue;

                    String id1 = value.getIdentity();

                    // A null local identity never matches, even when the external identity is null
                    // too.
                    if(id1 != null && id1.equals(extValue.getIdentity()))
                    {
                        // The sync item must be a SyncItem; any other type throws here and ends up
                        // as the ValueMatchException below.
                        result.add(new ContactMatch(((SyncItem)syncItem).getId(), dbItem.getId(), ((SyncItem)syncItem).getSignificance()));
                    }
                }
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and passed on, so no partial list comes back.
			ExternalContactMerger.logger.error("Error matching items",e); //$NON-NLS-1$
			throw new ValueMatchException("Error matching items", e); //$NON-NLS-1$
		}
        
        return result;
    }
    
}
