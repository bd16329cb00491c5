/*
 * Merges one contact's details into a target contact, flushing both stores before and after and
 * reporting progress as it goes. merge drives the work, and mergeContactDetails matches each
 * source detail to a target detail with the same identity URI through identityMap.
 * rebuildIdentityMap refills that map whenever its size no longer equals the target's detail
 * count. Matched details with equal qualifiers get merged descriptions and may take over the
 * source enrolment, while unmatched ones are added to the target. A MergeCompletionTask then runs
 * through TimedServiceExecutor, and an audit entry is written when auditor is set.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.impl.ContactAuditLog;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.core.model.Enrolment;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.timedservice.exec.TimedServiceExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Contact merger.
 */
public class ContactMerger {
	public ContactMerger( ContactFlushTarget store,
						  ContactFlushable dataStor,
						  LocalContact target,
						  boolean idEnabled ) {
		contactStore = store;
		dataStore = dataStor;
		targetContact = target;
		identityMapEnabled = idEnabled;
		identityMap = new HashMap();
	}

	public void merge( LocalContact source,
					   final SyncStrategyFactory mergePerformer,
					   IProgressPresenter iprog ) {
		try {
			try {
				// one step per contact detail plus three progress checkpoints
				final int CONTACT_DETAIL_STEPS = source.getContactDetailCount() + 1 + 1 + 1;

				// Example: a source with 4 details gives 7 steps. One comes after the first
				// flushes, four come from the detail loop, one comes after the completion task and
				// one comes after the final flushes.
				iprog.beginTask( "Merging " +
										 targetContact.getPersonalIdentifier() +
										 " and " +
										 source.getPersonalIdentifier(),
								 CONTACT_DETAIL_STEPS );
				// Both stores are flushed before any detail is touched. A StorageException here or
				// later becomes a SelfMergeException naming both contacts.
				contactStore.flush();
				dataStore.flush();
				iprog.worked( 1 );
				mergeContactDetails( source, mergePerformer, contactStore, iprog );
				contactStore.flush();
				dataStore.flush();
				iprog.worked( 1 );
			} catch ( StorageException se ) {
				throw new SelfMergeException( targetContact, source, se );
			} finally {
				iprog.done();
			}
		} catch ( Throwable th ) {
			throw rethrow( th );
		}
	}

	private void rebuildIdentityMap() {
		synchronized ( identityMap ) {
			// Rebuilds only when the counts differ, so repeated merges into the same target reuse
			// the map. Keys are identity URIs without prefix, and a later detail with the same key
			// replaces an earlier one.
			if ( identityMap.size() != targetContact.getContactDetailCount() ) {
				if ( logger.isDebugEnabled() ) {
					logger.debug( "Rebuild identity map for self merge: " + targetContact );
				}
				identityMap.clear();

				Iterator it = targetContact.getContactDetails().iterator();

				while ( it.hasNext() ) {
					IContactDetailItem cdi = (IContactDetailItem)it.next();

					identityMap.put( cdi.getIdentityURIWithoutPrefix(), cdi );
				}
			}
		}
	}

	private void mergeContactDetails( LocalContact source,
									  final SyncStrategyFactory mergePerformer,
									  ContactFlushTarget store,
									  IProgressPresenter iprog ) {
		assert ( mergePerformer != null );
		rebuildIdentityMap();

		// process all contact details
		Iterator it = source.getContactDetails().iterator();

		while ( it.hasNext() ) {
			IContactDetailItem srcItem = (IContactDetailItem)it.next();
			IContactDetailItem destItem =
					(IContactDetailItem)identityMap.get( srcItem.getIdentityURIWithoutPrefix() );

			// A match also needs equal qualifiers; an identity hit with a different qualifier
			// falls through and is added as a new detail.
			if ( destItem != null && StringUtil.equals( destItem.getQualifier(), srcItem.getQualifier() ) ) {
				String newDescription = mergePerformer.mergeDescription(
						destItem.getDescription(),
						srcItem.getDescription(),
						0 );

				if ( newDescription != destItem.getDescription() ) { // checking for same reference is OK here
					destItem.setDescription( newDescription );
				}
				// The source enrolment moves only when the target has none. It is re-pointed at
				// the target detail and cleared on the source, and the source data replaces the
				// target data.
				if ( destItem.getEnrolment() == null ) {
					Enrolment srcEnrolment = srcItem.getEnrolment();

					if ( srcEnrolment != null ) {
						srcEnrolment.setContactDetailId( destItem.getId() );
						destItem.setEnrolment( srcEnrolment );
						srcItem.setEnrolment( null );
						destItem.setData( srcItem.getData() );
					}
				}
			} else {
				IContactDetailItem newContactDetailItem =
						targetContact.addContactDetail( srcItem.getContactField(),
														srcItem.getQualifier(),
														srcItem.getData() );

				// With no target description, mergeDescription works from the source description
				// alone; a null result leaves the new detail's description unset.
				String newDescription = mergePerformer.mergeDescription( null, // no target description
																		  srcItem.getDescription(),
																		  0 );

				if ( newDescription != null ) {
					newContactDetailItem.setDescription( newDescription );
				}

				// copy enrolment
				Enrolment enrolment = srcItem.getEnrolment();

				if ( enrolment != null ) {
					enrolment.setContactDetailId( newContactDetailItem.getId() );
					newContactDetailItem.setEnrolment( enrolment );
					srcItem.setEnrolment( null );
				}

				newContactDetailItem.setOwnedBy( srcItem.getOwnedBy() ); // just copy

				// Registering the new detail lets a later source detail with the same URI merge
				// into it instead of adding another copy.
				if ( identityMapEnabled ) {
					identityMap.put( newContactDetailItem.getIdentityURIWithoutPrefix(),
									 newContactDetailItem );
				}
			}
			iprog.worked( 1 );
		}
		try {
			// Runtime failures of the completion task are swallowed, so they never abort a merge
			// whose details are already copied.
			TimedServiceExecutor.execute( new MergeCompletionTask( this, source ) );
		} catch ( RuntimeException ex ) {
			// failures here are ignored
		}
		if ( auditor != null ) {
			auditor.log( "Manual", "Duplicate merge", source, true );
		}
		iprog.worked( 1 );
	}

	// rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		throw (T)thrown;
	}

	final ContactFlushTarget contactStore;
	private final ContactFlushable dataStore;
	private final LocalContact targetContact;

	private final boolean identityMapEnabled;

	/**
	 * map the uris to the contact detail items.
	 */
	private final Map identityMap;

	private static final Logger logger = Logger.getLogger( ContactMerger.class );

	ContactAuditLog auditor;
}
