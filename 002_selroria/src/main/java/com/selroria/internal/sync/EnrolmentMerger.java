package com.selroria.internal.sync;

import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactFlushable;

/**
 * Merges the enrolments of the given sources into the contact and enrolment storage.
 */
public class EnrolmentMerger {

	private final ContactFlushTarget contactStorage;

	private final ContactFlushable enrolmentStorage;

	private final EnrolmentSource[] sources;

	public EnrolmentMerger(ContactFlushTarget contactStorage, ContactFlushable enrolmentStorage,
			EnrolmentSource[] sources) {
		this.contactStorage = contactStorage;
		this.enrolmentStorage = enrolmentStorage;
		// The array is kept as passed, not copied, so later changes by the caller show here.
		this.sources = sources;
	}

}
