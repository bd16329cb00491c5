package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.MergeStrategy;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Contact merger that creates a new contact
 * 
 */
public class ContactCreateMerger implements SyncExecutor
{
	private final static Logger logger = Logger.getLogger(ContactCreateMerger.class);
	
	/* (non-Javadoc)
	 * @see SyncExecutor#execute(SyncContact, byte, MergeStrategy, MergeSource, ContactFilter, DetailItemFilter, IProgressPresenter)
	 */
	public void execute(SyncContact externalContact, byte matchType, MergeStrategy processor,
			MergeSource resolver, ContactFilter filter, DetailItemFilter orphanFilter,
			IProgressPresenter progress)
	{
		// A null presenter is replaced so the cancel check, beginTask and done below never need a
		// null test.
		if ( progress == null )
		{
			progress = new NullProgressPresenter();
		}
		
		// Cancellation is checked once, before any work starts; nothing inside the task checks it
		// again.
		if ( progress.isCanceled() )
		{
			throw new MergeException("sync.operation.cancelled", "Merge cancelled");
		}

		String npi = externalContact.getPersonalIdentifier();

		progress.beginTask(MessageFormat.format("Creating Veltrano contact {0}", npi), 1);
		try
		{			
			// A contact with no items skips the processor, but the finally block still calls
			// done() on the presenter.
			if ( externalContact.getItems() == null || externalContact.getItems().length <= 0 )
			{
				if ( logger.isDebugEnabled() )
					logger.debug("No contact items exist for contact '" + npi + "' - skipping"); //$NON-NLS-1$ //$NON-NLS-2$
				
				return;
			}			
			
			if ( logger.isDebugEnabled() )
				logger.debug("Invoke merge processor for contact '" + npi + "'."); //$NON-NLS-1$ //$NON-NLS-2$

			// Only this step runs inside the task; the match type, resolver, filter and orphan filter arguments
			// are not used by this executor.
			processor.mergeContact(externalContact);
		}
		finally
		{
			progress.done();
		}

		// Reached only when the processor ran; the early return above skips this log line.
		if ( logger.isDebugEnabled() )
			logger.debug("Merge done for contact '" + npi + "'"); //$NON-NLS-1$ //$NON-NLS-2$

	}
}
