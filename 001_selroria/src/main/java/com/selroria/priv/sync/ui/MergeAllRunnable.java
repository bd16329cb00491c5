package com.selroria.priv.sync.ui;

import com.selroria.core.model.Contact;
import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.MergeRequest;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncTaskFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;

class MergeAllRunnable implements IRunnableWithProgress
{
	final MergeAllToOneContactAction action;
	
	private final MergeConflict syncModel;
	
	private final IStructuredSelection selection;
	
	/**
	 * The viewer's input and selection are read here, on the UI thread; run may go on in another
	 * thread.
	 */
	MergeAllRunnable( MergeAllToOneContactAction action ) {
		this.action = action;
		this.syncModel = (MergeConflict) action.listViewer.getInput();
		this.selection = (IStructuredSelection) action.listViewer.getSelection();
	}
	
	/**
	 * Three units of work: scanning the selection, the merge itself, and removing the merged
	 * entries.
	 */
	public void run( IProgressMonitor monitor ) throws InvocationTargetException
	{
		if( monitor == null ) monitor = new NullProgressMonitor();
		
		monitor.beginTask( "Merge All to One Contact", 3 );
		try
		{
			MergeContact firstSession = null;
			Contact mainContact = null;
			SyncContact mainSyncContact = null;
			
			// check before doing any work
			if( monitor.isCanceled() ) return;
			
			// A set, so the same contact selected twice is merged only once.
			Set<Contact> contactsToMerge = new HashSet<Contact>();
			
			// The first session with a Contact becomes the main one; later ones count only when
			// they share its sync contact.
			for( Iterator<?> it = selection.iterator(); it.hasNext(); )
			{
				final Object next = it.next();
				// skip the first session if it comes again
				if( next == firstSession ) continue;
				
				MergeContact session = (MergeContact) next;
				
				if( session.getInternalContact() instanceof Contact )
				{
				
					if( firstSession == null ) {
						firstSession = session;
						mainContact = (Contact) session.getInternalContact();				
						mainSyncContact = session.getExternalContact();
					}
					else if( mainSyncContact.equals( session.getExternalContact() ) ) {
						// An equal id means the main contact itself, which is never merged into
						// itself.
						if( mainContact.getId() != session.getInternalContact().getId() ) {	// may be double selection
							contactsToMerge.add( (Contact) session.getInternalContact() );
						}
					}
				}
			}
			
			monitor.worked( 1 );
			
			// check before merging
			if( monitor.isCanceled() ) return;
			
			// Nothing is merged unless at least one other contact was found.
			if( firstSession != null && mainContact != null 
					&& mainSyncContact != null && !contactsToMerge.isEmpty() )
			{
				try {
					SyncTaskFactory engine = new SyncTaskFactory();
					engine.prepareMerge( new MergeRequest(mainContact, 
									 contactsToMerge.toArray( new Contact[contactsToMerge.size()] ) ) )
						.run( ProgressPresenters.forMonitor( new SubProgressMonitor( monitor, 1 ) ) );
					
					// check after merge before deleting
					if( monitor.isCanceled() ) return;
					
					syncModel.remove( mainSyncContact );
					
					monitor.worked( 1 );
				}
				catch( MergeException e )
				{
					MergeAllToOneContactAction.logger.error( "Error merging contacts", e );
					monitor.setTaskName( "Error merging contacts: " + e.getMessage() );
					// The action reports the failure to the user.
					throw new InvocationTargetException( e );
				}
			}
		}
		finally {
			// Runs on every early return as well.
			monitor.done();
		}
	}
}
