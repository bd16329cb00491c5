// Stands in for the host program: the shape of a contact that validators check.
package com.selroria.core.contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.selroria.core.contact.impl.skeleton.composite.CompositeEntry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;

/**
 * One entry per field of a contact: a {@link SkeletonEntry} for a field with one item, a
 * {@link CompositeEntry} for a field with several.
 */
public class ContactSkeleton {

	private final LocalContact contact;
	private final List<SkeletonEntry> entries = new ArrayList<SkeletonEntry>();

	public ContactSkeleton(LocalContact contact) {
		this.contact = contact;
		Map<String, List<IContactDetailItem>> byField = new LinkedHashMap<String, List<IContactDetailItem>>();
		for (Object o : contact.getContactDetailItems()) {
			IContactDetailItem item = (IContactDetailItem) o;
			byField.computeIfAbsent(item.getContactFieldId(), k -> new ArrayList<IContactDetailItem>()).add(item);
		}
		for (Map.Entry<String, List<IContactDetailItem>> e : byField.entrySet()) {
			if (e.getValue().size() == 1)
				entries.add(new SkeletonEntry(e.getValue().get(0)));
			else
				entries.add(new CompositeEntry(e.getValue()));
		}
	}

	public LocalContact getContact() {
		return contact;
	}

	public Collection<SkeletonEntry> getEntries() {
		return entries;
	}
}
