// Stands in for the host program: its index of contacts, with validators and duplicate marks.
package com.selroria.core.contact;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selroria.core.model.LocalContact;

/**
 * Runs the registered validators on each contact the store writes, and keeps the ids of contacts
 * marked as duplicates.
 */
public class ContactIndex {

	private final List<IContactValidator> validators = new CopyOnWriteArrayList<IContactValidator>();

	private final Set<Integer> duplicates = ConcurrentHashMap.newKeySet();

	public void addListener(IContactValidator validator) {
		validators.add(validator);
	}

	public void removeListener(IContactValidator validator) {
		validators.remove(validator);
	}

	/** Called by the store for each contact it is about to write. */
	public void validate(LocalContact contact) {
		if (validators.isEmpty())
			return;
		ContactSkeleton skeleton = new ContactSkeleton(contact);
		for (IContactValidator validator : validators)
			validator.validate(skeleton);
	}

	public void markDuplicate(int contactId) {
		duplicates.add(contactId);
	}

	public boolean isDuplicate(int contactId) {
		return duplicates.contains(contactId);
	}
}
