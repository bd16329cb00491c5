/*
 * Scans the contacts in the store for duplicates and records each matching pair once as a
 * ContactLinkPair. For each contact, run turns its non-excluded details into identity items, asks
 * a ContactIdentityMatcher for other contacts with the same identity, and appends new pairs to
 * duplicatePairs, which getDuplicatePairs returns. Progress advances by one per contact visited.
 * Cancelling stops the scan and keeps the pairs found so far.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.contact.impl.ContactStoreProvider;
import com.selroria.core.identiset.impl.IdentityItemFilter;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.ContactLinkPair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Finds duplicates in the contact store.
 */
public class ContactDuplicateFinder
{
	public ContactDuplicateFinder()
	{
		duplicatePairs = new LinkedList();
	}

	/**
	 * A scan failure is logged and leaves as an InvocationTargetException wrapping a
	 * SelfMatchException; rethrow lets this checked exception escape without being declared.
	 */
	public void run( IProgressPresenter iprog )
	{
		try
		{
			assert( iprog != null );

			boolean progressStarted = false;

			try
			{
				ContactStore ct = ContactStoreProvider.getContactStore();
				iprog.beginTask(
					"Finding duplicate contacts (it may take a while for a large number of contacts)",
					ct.getContactCount() );
				progressStarted = true;

				ContactIdentityMatcher matcher = new ContactIdentityMatcher();
				Set alreadyFound = new HashSet();
				Iterator it = ct.getContacts().iterator();

				while ( it.hasNext() )
				{
					if ( ( iprog != null ) && iprog.isCanceled() )
					{
						break;
					}
					LocalContact lc = (LocalContact)it.next();

					try
					{
						List dups = matcher.findDuplicates( toIdentityItems( lc.getContactDetails() ), lc.getId() );
						Iterator it1 = dups.iterator();
						// Priority counts down from the number of duplicates, in the order the
						// matcher returns them: with three duplicates the pairs get 3, 2 and 1. It
						// also drops for a pair that is skipped, so a skipped position still uses
						// up its value.
						short priority = (short)dups.size();

						while ( it1.hasNext() )
						{
							LocalContact contact2 = (LocalContact)it1.next();

							// The key is checked with the ids reversed and stored in the order lc,
							// contact2. When the scan later reaches contact2 and finds lc,
							// pairKey(lc, contact2) is already present, so the mirror pair is not
							// added again.
							if ( !alreadyFound.contains( matcher.pairKey( contact2.getId(), lc.getId() ) ) )
							{
								alreadyFound.add( matcher.pairKey( lc.getId(), contact2.getId() ) );
								duplicatePairs.add( new ContactLinkPair( lc, contact2, priority, matcher ) );
							}
							priority--;
						}
					}
					finally
					{
						// In finally, so a contact whose matching throws still counts toward
						// progress before the exception leaves the loop.
						iprog.worked( 1 );
					}
				}
			}
			catch ( Exception ex )
			{
				logger.error( "Error", ex );
				throw new InvocationTargetException( new SelfMatchException( ex ) );
			}
			finally
			{
				if ( progressStarted )
				{
					iprog.done();
				}
			}
		}
		catch ( Throwable th )
		{
			throw rethrow( th );
		}
	}

	/**
	 * Wraps only the details that IdentityItemFilter does not exclude; an empty collection yields
	 * an empty array.
	 */
	private IIdentityItem[] toIdentityItems( Collection collection )
	{
		Collection identityItems = new ArrayList( collection.size() );
		Iterator it = collection.iterator();
		
		while ( it.hasNext() )
		{
			IContactDetailItem cdi = (IContactDetailItem)it.next();

			if ( !IdentityItemFilter.isExcluded( cdi ) )
			{
				identityItems.add( new ContactDetailIdentityItem( cdi ) );
			}
		}
		
		return( (IIdentityItem[])identityItems.toArray( new IIdentityItem[ identityItems.size() ] ) );
	}

	public Collection getDuplicatePairs()
	{
		// Returns the live list, not a copy; run never clears it, so pairs from repeated runs
		// accumulate.
		return duplicatePairs;
	}

	// rethrows any throwable unchanged without declaring it
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}

	private Collection duplicatePairs;

	private static final Logger logger = Logger.getLogger( ContactDuplicateFinder.class );
}
