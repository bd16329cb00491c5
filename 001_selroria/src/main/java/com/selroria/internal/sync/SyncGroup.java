package com.selroria.internal.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The proposed merges of one external contact, one row per internal contact it may be merged into.
 */
public class SyncGroup {

	private final String name;

	private final Collection<SyncRow> rows = new ArrayList<SyncRow>();

	public SyncGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Collection<SyncRow> getRows() {
		return rows;
	}

	/**
	 * Groups the merge contacts by their external contact, in the order given.
	 */
	public static Collection<SyncGroup> groupByExternalContact(Collection mergeContacts) {
		Map<Object, SyncGroup> groups = new LinkedHashMap<Object, SyncGroup>();
		for (Iterator it = mergeContacts.iterator(); it.hasNext();) {
			MergeContact contact = (MergeContact) it.next();
			SyncGroup group = groups.get(contact.getExternalContact());
			if (group == null) {
				group = new SyncGroup(contact.getExternalContact().getPersonalIdentifier());
				groups.put(contact.getExternalContact(), group);
			}
			group.rows.add(new SyncRow(contact));
		}
		return new ArrayList<SyncGroup>(groups.values());
	}
}
