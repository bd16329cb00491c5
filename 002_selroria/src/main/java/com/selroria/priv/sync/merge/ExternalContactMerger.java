package com.selroria.priv.sync.merge;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncRecords;
import com.selroria.internal.sync.SyncStrategyFactory;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.DiscardPolicy;
import com.selroria.priv.sync.OwnedItemFilter;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IImportableExternalContactSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Merges an external contact into a local contact.
 */
public class ExternalContactMerger
{
    ExternalContactSource syncSource;
    static final Logger logger = Logger.getLogger(ExternalContactMerger.class);

    private IExternalContact externalContact;

	/**
	 * Constructor.
	 * @param syncSource the sync source.
	 * @param contact the contact to import.
	 */
	public ExternalContactMerger(ExternalContactSource syncSource, IExternalContact contact)
	{
		this.syncSource = syncSource;
		this.externalContact = contact;
	}

	public void merge(LocalContact localContact, SyncStrategyFactory strategyFactory, SyncRecords records, ContactFlushTarget target, ContactFlushable flushable, ExtSyncQuery discardStore, IProgressPresenter progress)
    {
        try
		{
			// The task has four units; merge reports two of them, and mergeWithStrategy gives a
			// one-unit sub-presenter to the executor.
			progress.beginTask("Merging " +  externalContact.getPersonalIdentifier() + " and " + localContact.getPersonalIdentifier(), 4);//$NON-NLS-1$ //$NON-NLS-2$

			// This check comes after beginTask so that done() in the finally block still closes
			// the task on this exception.
			if ( !syncSource.canImport() )
			{
				throw new MergeException("sync.error.initialize", "Import from the sync source is not supported or disabled: " + (syncSource.getType())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// flush all changes that might be pending so that
			// the import has an up-to-date state.
			target.flush();
			// Both flush targets are flushed before and after the merge, so it reads current state
			// and its writes are persisted.
			flushable.flush();
			progress.worked(1);
			
			this.mergeWithStrategy(localContact, strategyFactory, records, target, discardStore, progress);
			
			target.flush();
			flushable.flush();
			progress.worked(1);
        }
		catch (StorageException ex)
		{
            // Only StorageException is wrapped; MergeException and other runtime exceptions pass
            // through unchanged.
            throw new MergeException("sync.error.merge", ex);
		}
		finally
		{
			progress.done();
		}
    }

    /**
     * Merges the external contact into the local contact using
     * the import strategy of the external source.
     */
	private void mergeWithStrategy(LocalContact localContact, SyncStrategyFactory strategyFactory, SyncRecords records, ContactFlushTarget target, ExtSyncQuery discardStore, IProgressPresenter progress)
    {
		// load the external source so we can create a matcher.
		IImportableExternalContactSource source;
		
		try
		{
			// Any load failure, including a failed cast to an importable source, is logged and
			// turned into a MergeException.
			source = (IImportableExternalContactSource) syncSource.getSource();
		}
		catch (Exception ex)
		{
			logger.error("Unable to load the external source: "  + syncSource.getType() + "::" + syncSource.getName(), ex); //$NON-NLS-1$ //$NON-NLS-2$
			throw new MergeException("sync.error.initialize","Unable to connecto to " + syncSource.getName() + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		MergeStrategy merger = ContactSyncUtil.createMergeStrategy(target, source.getImportStrategy(), new String[0], records);

		if ( merger == null )
		{
			throw new MergeException("sync.error.initialize", "Merge strategy is not defined for " + syncSource.getType()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		merger.setStrategy(strategyFactory);

		OwnedItemFilter orphanFilter = new OwnedItemFilter(syncSource.getId());
		
		// a stored sync source uses the recorded discards
		if ( syncSource.getId() > 0 )
		{
			merger.setListener(new DiscardPolicy(discardStore));
		}
		
		ContactFilter filter;
		
		// With no qualified facets, NewContactFilter is used; it accepts items only from unstored
		// sources (id <= 0).
		if ( syncSource.getSettings().getFacetsToSync() == null )
		{
			// no field qualification - assume "new" 
			filter = new NewContactFilter(this);
		}
		else
		{
			// only accept the qualified facets of the sync source
			Set facets = new HashSet(Arrays.asList(syncSource.getSettings().getFacetsToSync()));
			// The facet array is copied into a set for lookup; QualifierFilter also treats a null
			// qualifier as a wildcard.
			filter = new QualifierFilter(this, facets);
		}
        
        // if we already imported these, we need to avoid duplicates
        // and thus we create a specialised filter
        if ( syncSource.getId() > 0 )
        {
			// This wraps the filter chosen above, so that filter runs first; discards are looked
			// up from time 0 up to now.
			filter = new DiscardFilter(discardStore, filter, localContact.getId(), 0, System.currentTimeMillis());
        }

		// A staged record keeps its number within the source, so the link lands on its own row; a
		// contact that was never staged has no row (numbers count from 1).
		int number = (externalContact instanceof SyncContact) ? ((SyncContact) externalContact).getId() : 0;
		SyncContact contact = ContactSyncUtil.buildSyncRecord(syncSource.getId(), number, externalContact, records);
        
		ExistingContactMerger exec = new ExistingContactMerger(localContact);

        ItemMatcher matcher = new ItemMatcher(contact, localContact);

		// The byte 8 is passed through as the match type and given to MergeContact along with both
		// contacts.
		exec.execute(contact,
				(byte) 8,
				merger,
				matcher,
				filter,
				orphanFilter,
				progress.createSubProgressPresenter(1));
	}
}
