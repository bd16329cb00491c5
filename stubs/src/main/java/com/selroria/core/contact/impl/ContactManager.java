// Stands in for the host program: access to the contact store's index and batches.
package com.selroria.core.contact.impl;

import com.selroria.core.contact.ContactIndex;
import com.selroria.core.contact.ContactSet;

/**
 * Static access to the host's contact index and contact set, and batches of contact changes.
 */
public final class ContactManager {

	private static final ContactIndex index = new ContactIndex();

	private ContactManager() {
	}

	public static ContactIndex getContactIndex() {
		return index;
	}

	public static ContactSet getContacts() {
		return ContactRegistry.getInstance().getContacts();
	}

	/**
	 * Runs the task while holding the contact store, so no other change interleaves, and writes
	 * the store afterwards.
	 */
	public static void runBatch(String name, Runnable task) {
		ContactRegistry registry = ContactRegistry.getInstance();
		synchronized (registry) {
			task.run();
			registry.flush();
		}
	}
}
