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
	 * Groups merge contacts by their external contact and pairs of local duplicates by their left
	 * contact, in the order given.
	 */
	public static Collection<SyncGroup> group(Collection pairs) {
		// Keyed by the contact object, so grouping follows that type's equals. A linked map keeps
		// the groups in the order their first item appears.
		Map<Object, SyncGroup> groups = new LinkedHashMap<Object, SyncGroup>();
		for (Iterator it = pairs.iterator(); it.hasNext();) {
			Object item = it.next();
			Object key;
			String name;
			SyncRow row;
			if (item instanceof MergeContact) {
				key = ((MergeContact) item).getExternalContact();
				name = ((MergeContact) item).getExternalContact().getPersonalIdentifier();
				row = new SyncRow((MergeContact) item);
			} else {
				key = ((LinkedContactPair) item).getLeft();
				name = ((LinkedContactPair) item).getLeft().getPersonalIdentifier();
				row = new SyncRow((LinkedContactPair) item);
			}
			SyncGroup group = groups.get(key);
			if (group == null) {
				// The group takes its name from the first item with this key.
				group = new SyncGroup(name);
				groups.put(key, group);
			}
			group.rows.add(row);
		}
		return new ArrayList<SyncGroup>(groups.values());
	}
}
