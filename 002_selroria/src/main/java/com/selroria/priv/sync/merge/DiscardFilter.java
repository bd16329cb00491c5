package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.core.value.IContactItemValue;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.sync.IExternalContactItem;

import org.apache.log4j.Logger;

/**
 * A filter that rejects items that have already been discarded 
 * 
 */
public class DiscardFilter implements ContactFilter
{
	private final static Logger logger = Logger.getLogger(DiscardFilter.class);
	
	private final ExtSyncQuery discardStore;
	private final ContactFilter delegateFilter;
	private final int contactId;
	private final long fromTimestamp;
	private final long toTimestamp;
	
	/**
	 * Constructor.
	 *  
	 * @param discardStore the storage holding the discarded items.
	 * @param delegateFilter optional filter to delegate to.
	 * @param contactId the id of the contact.
	 * @param fromTimestamp start of the time range to look up discarded items.
	 * @param toTimestamp end of the time range to look up discarded items.
	 */
	public DiscardFilter(ExtSyncQuery discardStore, ContactFilter delegateFilter, int contactId, long fromTimestamp, long toTimestamp)
	{
		this.discardStore = discardStore;
		this.delegateFilter = delegateFilter;
		this.contactId = contactId;
		this.fromTimestamp = fromTimestamp;
		this.toTimestamp = toTimestamp;
	}
	
	/* (non-Javadoc)
	 * @see ContactFilter#accepts(IExternalContactItem)
	 */
	public boolean accepts(IExternalContactItem item)
	{
		// A null delegate means only the discard check applies.
		if ( delegateFilter != null )
		{
			// note: run the delegate filter first so that all subfilters are
			// executed before this filter is executed. 
			// This allows this filter to use the filtered result to 
			// determine whether to log a discarded item.
			if ( !delegateFilter.accepts(item) )
			{
				// the delegate has rejected this item
				return false;
			}
		}
		
		// item is dereferenced here, before the null check below, so a null item throws instead of
		// being accepted.
		IContactItemValue itemValue = item.getItemValue();
		
		try
		{
			if ( item == null || itemValue == null || itemValue.isNull() )
			{
				// no value to compare - accept
				return true;
			}
			
			// if the item has already been discarded then we should reject it
			// to stop it from resurfacing.
			boolean alreadyDiscarded = discardStore.isDiscarded(fromTimestamp, toTimestamp, contactId, item.getItemType(), itemValue.getIdentity());
		
			// This is reached only when the delegate accepted the item, so the log lists only
			// items this filter rejects.
			if ( alreadyDiscarded && logger.isDebugEnabled() )
			{
				logger.debug("Ignore discarded value: " + itemValue);
			}
			
			return !alreadyDiscarded;
		}
		catch ( StorageException e )
		{
			// On a storage error the item is accepted, so a failed lookup can let a discarded
			// value surface again.
			logger.error("Error",e);//$NON-NLS-1$
			return true;
		}
	}
	
	/**
	 * Gets a human-readable text description of an item.
	 * @param item the item to be described.
	 * @return the description.
	 */
	public static String describe(IExternalContactItem item)
	{
		// Gives text for log messages; the qualifier is written only when present, e.g. "home
		// phone: value".
		if ( item == null )
		{
			return "null"; //$NON-NLS-1$
		}
		
		StringBuilder sb = new StringBuilder();
		
		if ( item.getItemQualifier() != null )
		{
			sb.append(item.getItemQualifier()).append(" "); //$NON-NLS-1$
		}
		
		sb.append(item.getItemType()).append(": "); //$NON-NLS-1$
		sb.append(item.getItemValue());
		
		return sb.toString();
	}

}
