// Stands in for the host program: a named group of contacts.
package com.selroria.core.group;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.selroria.core.model.LocalContact;

/**
 * A named group of contacts, a row of glynxbase.contactGroup with its members in
 * glynxbase.contactGroupMember.
 */
public class ContactGroup {

	private final int id;
	private final String label;
	private final Set<Integer> members = Collections.synchronizedSet(new LinkedHashSet<Integer>());
	private boolean dirty;
	private boolean stored;

	public ContactGroup(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void addMember(LocalContact contact) {
		members.add(contact.getId());
	}

	public void removeMember(LocalContact contact) {
		members.remove(contact.getId());
	}

	public boolean isMember(LocalContact contact) {
		return members.contains(contact.getId());
	}

	/** Adds a member read from its row. */
	public void addMemberId(int contactId) {
		members.add(contactId);
	}

	public Set<Integer> getMemberIds() {
		synchronized (members) {
			return new LinkedHashSet<Integer>(members);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isStored() {
		return stored;
	}

	public void markStored() {
		stored = true;
		dirty = false;
	}

	public String toString() {
		return label;
	}
}
