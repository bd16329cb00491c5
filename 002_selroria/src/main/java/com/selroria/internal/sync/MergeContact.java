package com.selroria.internal.sync;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.SelroriaContact;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.ItemPair;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.ValueMatchException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An external contact matched with an internal contact, its items split by merge into matched
 * pairs, new external items and orphaned internal items.
 */
public class MergeContact {

	private final SyncContact externalContact;

	private final SelroriaContact internalContact;

	/**
	 * How the match was made: 0 create, 1 entry id, 2 personal id, 4 items, 8 explicit.
	 */
	private final byte type;

	private final Collection matchedItems = new ArrayList();

	private final Collection newExternalItems = new ArrayList();

	private final Collection orphanedInternalItems = new ArrayList();

	private int unmatchedExternal = 0;

	private int unmatchedInternal = 0;

	public MergeContact(SyncContact externalContact, SelroriaContact internalContact, byte type) {
		this.externalContact = externalContact;
		this.internalContact = internalContact;
		this.type = type;
	}

	/**
	 * Pairs the items through the source; unmatched external items the filter accepts become new
	 * items, unmatched internal items the orphan filter accepts become orphans. A null filter or
	 * orphan filter accepts nothing.
	 */
	public void merge(MergeSource source, ContactFilter filter, DetailItemFilter orphanFilter)
			throws MergeException {
		// merge may run again, so every result of the previous run is reset first.
		matchedItems.clear();
		newExternalItems.clear();
		orphanedInternalItems.clear();
		unmatchedExternal = 0;
		unmatchedInternal = 0;
		Map externalById = new LinkedHashMap();
		SyncItem[] items = externalContact.getItems();
		for (int i = 0; i < items.length; i++) {
			// Null items are skipped. Of several items sharing an id, only the last is kept, at
			// the position of the first.
			if (items[i] != null) {
				externalById.put(items[i].getId(), items[i]);
			}
		}
		Collection internalItems = internalContact.getDetailItems();
		Map internalById = new HashMap();
		for (Iterator it = internalItems.iterator(); it.hasNext();) {
			IContactDetailItem item = (IContactDetailItem) it.next();
			// Likewise, the last internal item with a given id is the one kept.
			internalById.put(item.getId(), item);
		}
		List matches;
		try {
			matches = source.findMatches(externalContact.getExtSourceId(), externalContact.getId(),
					internalContact.getId());
		} catch (ValueMatchException e) {
			// The error is wrapped under the key sync.error.match.
			throw new MergeException("sync.error.match", e.getMessage(), e);
		}
		Set pairedExternal = new HashSet();
		Set pairedInternal = new HashSet();
		for (Iterator it = matches.iterator(); it.hasNext();) {
			ContactMatch match = (ContactMatch) it.next();
			// Matches naming an id that is absent from either contact are skipped.
			SyncItem external = (SyncItem) externalById.get(match.getExternalId());
			IContactDetailItem internal = (IContactDetailItem) internalById.get(match.getInternalId());
			// one pair per item: the first match of either side wins
			if (external == null || internal == null
					|| pairedExternal.contains(match.getExternalId())
					|| pairedInternal.contains(match.getInternalId())) {
				continue;
			}
			pairedExternal.add(match.getExternalId());
			pairedInternal.add(match.getInternalId());
			matchedItems.add(new ItemPair(external, internal));
		}
		for (Iterator it = externalById.values().iterator(); it.hasNext();) {
			SyncItem item = (SyncItem) it.next();
			if (pairedExternal.contains(item.getId())) continue;
			// Counted whether or not the filter accepts it, so isFullMatch can be false even with
			// nothing new to add.
			unmatchedExternal++;
			if (filter != null && filter.accepts(item)) {
				newExternalItems.add(item);
			}
		}
		for (Iterator it = internalItems.iterator(); it.hasNext();) {
			IContactDetailItem item = (IContactDetailItem) it.next();
			// An item is paired only if it is the very object kept for its id. For example, if
			// items A and B both have id 5 and B is kept and paired, A still counts as unmatched.
			if (internalById.get(item.getId()) == item && pairedInternal.contains(item.getId())) continue;
			unmatchedInternal++;
			if (orphanFilter != null && orphanFilter.accepts(item)) {
				orphanedInternalItems.add(item);
			}
		}
	}

	/**
	 * @return true when merge found nothing to pair, add or delete.
	 */
	public boolean isEmpty() {
		// The counters are not consulted: a merge whose unmatched items were all filtered out is
		// empty, yet it may not be an exact match.
		return matchedItems.isEmpty() && newExternalItems.isEmpty()
				&& orphanedInternalItems.isEmpty();
	}

	/**
	 * @return true when every external item has an internal counterpart.
	 */
	public boolean isFullMatch() {
		return unmatchedExternal == 0;
	}

	/**
	 * @return true when the items of both contacts pair up completely.
	 */
	public boolean isExactMatch() {
		return unmatchedExternal == 0 && unmatchedInternal == 0;
	}

	/**
	 * An external contact that is not a stored sync record (no row number) has no row its link
	 * could be recorded on yet.
	 */
	public boolean isPending() {
		// Zero or negative ids count as pending.
		return externalContact.getId() <= 0;
	}

	public SyncContact getExternalContact() {
		return externalContact;
	}

	public SelroriaContact getInternalContact() {
		return internalContact;
	}

	/**
	 * @return the ItemPairs of matched items.
	 */
	public Collection getMatchedItems() {
		// These getters return the live collections, which each merge call refills.
		return matchedItems;
	}

	/**
	 * @return the IExternalContactItems to add to the internal contact.
	 */
	public Collection getNewExternalItems() {
		return newExternalItems;
	}

	/**
	 * @return the IContactDetailItems the external contact no longer has.
	 */
	public Collection getOrphanedInternalItems() {
		return orphanedInternalItems;
	}

	public String toString() {
		return externalContact + " -> " + internalContact.getId() + " (type " + type + ", matched "
				+ matchedItems.size() + ", new " + newExternalItems.size() + ", orphaned "
				+ orphanedInternalItems.size() + ")";
	}

}
