package com.selroria.internal.sync;

import com.selroria.core.model.Contact;

/**
 * A request to merge contacts into one target contact, which keeps the items of all of them.
 */
public class MergeRequest {

	private final Contact target;
	private final Contact[] contacts;

	/**
	 * The contacts are merged into the target; the array is kept as given, not copied.
	 */
	public MergeRequest(Contact target, Contact[] contacts) {
		this.target = target;
		this.contacts = contacts;
	}

	public Contact getTarget() {
		return target;
	}

	public Contact[] getContacts() {
		return contacts;
	}

}
