package com.selroria.internal.sync;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Finishes a self merge once the details of the source are in the target: the source, merged
 * away, loses its remaining details and is removed from the contact store.
 */
class MergeCompletionTask implements Runnable {
	MergeCompletionTask( ContactMerger merger,
						 LocalContact source ) {
		this.merger = merger;
		this.source = source;
	}

	public void run() {
		// The guard avoids building the message when debug is off.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "Remove merged contact: " + source );
		}
		// The details are deleted first, then the contact is removed; the single flush at the end
		// writes both the deletions and the removal.
		Iterator it = source.getContactDetails().iterator();

		while ( it.hasNext() ) {
			( (IContactDetailItem)it.next() ).delete();
		}
		merger.contactStore.removeContact( source );
		merger.contactStore.flush();
	}

	private final ContactMerger merger;
	private final LocalContact source;

	private static final Logger logger = Logger.getLogger( MergeCompletionTask.class );
}
