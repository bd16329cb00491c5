package com.selroria.internal.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The merge contacts of one import that wait for a decision. Listeners hear of every removal.
 */
public class MergeConflict {

	private final List contacts;

	private final List listeners = new ArrayList();

	public MergeConflict(Collection contacts) {
		// A copy, so later changes to the buffer's collection do not reach the conflict.
		this.contacts = new ArrayList(contacts);
	}

	/**
	 * @return the pending MergeContacts.
	 */
	public synchronized Collection getContacts() {
		// A copy, so callers can iterate while another thread removes.
		return new ArrayList(this.contacts);
	}

	public synchronized boolean isEmpty() {
		return this.contacts.isEmpty();
	}

	/**
	 * Drops every merge contact whose external contact is the given one.
	 */
	public void remove(Object externalContact) {
		boolean removed = false;
		synchronized (this) {
			for (Iterator it = this.contacts.iterator(); it.hasNext();) {
				MergeContact contact = (MergeContact) it.next();
				// Every entry for that external contact is removed, not just the first.
				if (contact.getExternalContact().equals(externalContact)) {
					it.remove();
					removed = true;
				}
			}
		}
		// Listeners run outside the conflict's lock on a snapshot of the list, so a listener may
		// call back into the conflict or remove itself.
		if (removed) {
			Object[] all;
			synchronized (this.listeners) {
				all = this.listeners.toArray();
			}
			for (int i = 0; i < all.length; i++) {
				((ContactSyncListener) all[i]).refreshViewer(this);
			}
		}
	}

	/**
	 * Adding a listener twice makes it hear each removal twice; removeListener drops only one
	 * entry.
	 */
	public void addListener(ContactSyncListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeListener(ContactSyncListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

}
