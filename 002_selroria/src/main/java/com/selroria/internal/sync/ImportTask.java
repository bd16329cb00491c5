/*
 * Imports from each given source in turn on behalf of a SyncSession, reporting results through
 * arrays and a collection that the caller supplies. importedCount[0] counts sources whose
 * importContacts returned true, and lastError[0] keeps the most recent MergeException.
 * failedSources collects the names of failing sources. A MergeException from one source does not
 * stop the remaining sources.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;
import java.util.Iterator;

class ImportTask implements Runnable
{
	final SyncSession owner;
	private final Collection sources;
	private final IProgressPresenter progress;
	private final int[] importedCount;
	private final MergeException[] lastError;
	private final Collection failedSources;

	ImportTask( SyncSession session,
				Collection syncFacades,
				IProgressPresenter presenter,
				int[] importCounts,
				MergeException[] syncExceptions,
				Collection failed )
	{
		owner = session;
		sources = syncFacades;
		progress = presenter;
		importedCount = importCounts;
		lastError = syncExceptions;
		failedSources = failed;
	}

	public void run()
	{
		for ( Iterator it = sources.iterator();
			  it.hasNext(); )
		{
			SyncFacade src = (SyncFacade)it.next();

			try
			{
				progress.subTask( "Importing from " + src.getName() );
				// Each source must be an ExternalSyncFacade; only MergeException is caught here.
				if ( ( (ExternalSyncFacade)src ).importContacts() )
				{
					importedCount[ 0 ]++;
				}
			}
			catch ( MergeException me )
			{
				lastError[ 0 ] = me;
				SyncSession.logger.warn( me.getMessage(), me );
				failedSources.add( src.getName() );
			}
		}
	}
}
