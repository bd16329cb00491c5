package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.model.SelroriaContact;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.MergeStrategy;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Merges a contact from an import source with an existing contact.
 * 
 */
public class ExistingContactMerger implements SyncExecutor
{
	private final static Logger logger = Logger.getLogger(ExistingContactMerger.class);
	
	private SelroriaContact existingContact;

	/**
	 * Constructor.
	 * @param existingContact the existing contact, must not be null. 
	 */
	public ExistingContactMerger(SelroriaContact existingContact) 
	{
		// Only an assertion; with assertions off a null contact fails later, when beginTask reads
		// its identifier.
		assert existingContact != null;
		this.existingContact = existingContact;
	}

	/* (non-Javadoc)
	 * @see SyncExecutor#execute(SyncContact, byte, MergeStrategy, MergeSource, ContactFilter, DetailItemFilter, IProgressPresenter)
	 */
	public void execute(SyncContact externalContact, byte matchType, MergeStrategy processor,
			MergeSource resolver, ContactFilter filter, DetailItemFilter orphanFilter,
			IProgressPresenter progress)
	{
		if ( progress == null )
		{
			progress = new NullProgressPresenter();
		}
		
		if ( progress.isCanceled() )
		{
			throw new MergeException("sync.operation.cancelled", "Merge cancelled");
		}
		
		String npi = externalContact.getPersonalIdentifier();
		
		progress.beginTask(MessageFormat.format("Merging {0} with Veltrano contact {1}",  //$NON-NLS-1$
				npi,
				existingContact.getPersonalIdentifier()),
				1);
		
		try
		{
			MergeContact match = new MergeContact(externalContact, existingContact, matchType);
			
			if ( logger.isDebugEnabled() )
				logger.debug("Creating merged contact for contact '" + npi + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The resolver, filter and orphan filter are used only by this merge step; the processor then
			// gets the merged contact.
			match.merge(resolver, filter, orphanFilter);
			
			if ( logger.isDebugEnabled() )
				logger.debug("Created merged contact for contact '" + npi + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// When the filter and resolver leave nothing to apply, the processor is skipped but
			// done() still runs.
			if ( match.isEmpty() )
			{
				// nothing to merge
				if ( logger.isDebugEnabled() )
					logger.debug("match.isEmpty() for contact '" + npi + "' - skipping"); //$NON-NLS-1$ //$NON-NLS-2$

				return;
			}
			
			if ( logger.isDebugEnabled() )
				logger.debug("Invoke merge processor for contact '" + npi + "'"); //$NON-NLS-1$ //$NON-NLS-2$

			processor.mergeItem(match);
		}
		finally
		{
			progress.done();
		}

		if ( logger.isDebugEnabled() )
			logger.debug("Merge done for contact '" + npi + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
