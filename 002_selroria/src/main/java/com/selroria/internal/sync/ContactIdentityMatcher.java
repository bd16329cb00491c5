package com.selroria.internal.sync;

import com.selroria.core.contact.ContactSet;
import com.selroria.core.contact.impl.ContactStoreProvider;
import com.selroria.core.identiset.impl.IdentityItemFilter;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.IContactItemValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the contacts of the contact store by their identity items. Two items match when they
 * belong to the same field, have the same identity and their qualifiers are equal or one is
 * missing; two contacts are duplicates when the identity significances of their matching items add
 * up to at least MIN_SIGNIFICANCE, the rule the stored match query applies.
 */
class ContactIdentityMatcher implements ContactLinker
{
	/**
	 * The threshold applies to the sum of the significances of matching items. For example, two
	 * matches of significance 40 give 80 and make a duplicate, while one alone gives 40 and does
	 * not.
	 */
	private static final int MIN_SIGNIFICANCE = 70;

	/**
	 * Returns the other contacts that match the given items, the best match first; the contact
	 * with the given id and the user's own contact are left out, and the own contact has none.
	 */
	List findDuplicates( IIdentityItem[] items, int contactId )
	{
		// Insertion order is the order contacts are first hit; the stable sort below keeps it
		// among contacts of equal score.
		final Map scores = new LinkedHashMap();

		for ( int i = 0; i < items.length; i++ )
		{
			String key = identityKey( items[ i ].getItemType(), items[ i ].getItemValue() );
			// Items without an identity have no key and so never match. The first call builds the
			// index.
			List found = ( key == null ) ? null : (List)getIndex().get( key );

			if ( found == null )
			{
				continue;
			}
			Iterator it = found.iterator();

			while ( it.hasNext() )
			{
				IContactDetailItem cdi = (IContactDetailItem)it.next();
				LocalContact contact = (LocalContact)owners.get( cdi );

				// When the given id is the own contact's, no candidate passes, so the own contact
				// always gets an empty list.
				if ( contact.getId() != contactId && contactId != ownId && contact.getId() != ownId
						&& qualifiersMatch( items[ i ].getItemQualifier(), cdi.getQualifier() ) )
				{
					Integer score = (Integer)scores.get( contact );
					int significance = cdi.getContactField().getIdSignificance();

					// Every matching stored item adds its field's significance, so several items
					// of one contact add up.
					scores.put( contact, Integer.valueOf( ( score == null ? 0 : score.intValue() ) + significance ) );
				}
			}
		}

		List duplicates = new ArrayList();
		Iterator it = scores.keySet().iterator();

		while ( it.hasNext() )
		{
			Object contact = it.next();

			if ( ( (Integer)scores.get( contact ) ).intValue() >= MIN_SIGNIFICANCE )
			{
				duplicates.add( contact );
			}
		}
		// Highest score comes first; ties stay in the order they were first hit.
		Collections.sort( duplicates, ( a, b ) -> ( (Integer)scores.get( b ) ).compareTo( (Integer)scores.get( a ) ) );
		return duplicates;
	}

	/**
	 * The key of an ordered pair: pairKey(a, b) and pairKey(b, a) differ.
	 */
	Object pairKey( int firstId, int secondId )
	{
		// Example: pairKey(1, 2) is 0x0000000100000002. The mask keeps a negative second id from
		// filling the high half by sign extension.
		return Long.valueOf( ( (long)firstId << 32 ) | ( secondId & 0xffffffffL ) );
	}

	/**
	 * Each matching item of the left contact is the found item of a link, its match in the right
	 * contact the new one.
	 */
	public ContactLink[] findLinks( LocalContact left, LocalContact right )
	{
		List links = new ArrayList();
		Iterator it = left.getContactDetails().iterator();

		while ( it.hasNext() )
		{
			IContactDetailItem found = (IContactDetailItem)it.next();
			String key = identityKey( found.getContactFieldId(), found.getData() );

			if ( key == null || IdentityItemFilter.isExcluded( found ) )
			{
				continue;
			}
			Iterator it1 = right.getContactDetails().iterator();

			while ( it1.hasNext() )
			{
				IContactDetailItem other = (IContactDetailItem)it1.next();

				if ( key.equals( identityKey( other.getContactFieldId(), other.getData() ) )
						&& !IdentityItemFilter.isExcluded( other )
						&& qualifiersMatch( found.getQualifier(), other.getQualifier() ) )
				{
					links.add( new ContactLink( found, other ) );
				}
			}
		}
		return( (ContactLink[])links.toArray( new ContactLink[ links.size() ] ) );
	}

	/**
	 * Indexes the items of every stored contact by identity key, on first use.
	 */
	private Map getIndex()
	{
		// The index is built once per matcher, so contacts stored afterwards are not seen by it.
		if ( index == null )
		{
			index = new HashMap();
			owners = new IdentityHashMap();
			ContactSet contacts = ContactStoreProvider.getContactStore().getContacts();
			Iterator it = contacts.iterator();
			ownId = contacts.getId();

			while ( it.hasNext() )
			{
				LocalContact lc = (LocalContact)it.next();
				Iterator it1 = lc.getContactDetails().iterator();

				while ( it1.hasNext() )
				{
					IContactDetailItem cdi = (IContactDetailItem)it1.next();
					String key = identityKey( cdi.getContactFieldId(), cdi.getData() );

					if ( key != null && !IdentityItemFilter.isExcluded( cdi ) )
					{
						List found = (List)index.get( key );

						if ( found == null )
						{
							found = new ArrayList();
							index.put( key, found );
						}
						found.add( cdi );
						// Keyed by item identity, so equal items of different contacts each keep
						// their own owner.
						owners.put( cdi, lc );
					}
				}
			}
		}
		return index;
	}

	private static String identityKey( String fieldId, IContactItemValue value )
	{
		if ( value == null || value.isNull() || value.getIdentity() == null )
		{
			return null;
		}
		// The newline keeps field id and identity apart, so ("a", "bc") and ("ab", "c") give
		// different keys as long as field ids hold no newline.
		return fieldId + '\n' + value.getIdentity();
	}

	private static boolean qualifiersMatch( String q1, String q2 )
	{
		// A missing qualifier on either side matches any qualifier.
		return q1 == null || q2 == null || q1.equals( q2 );
	}

	private Map index;

	private Map owners;

	private int ownId;
}
