/*
 * Merges duplicate contacts request by request: each MergeRequest names a target and the contacts
 * to fold into it. The target and each contact are looked up again in contact storage by id. One
 * ContactMerger per request, with its own audit log and the description strategy, folds them in
 * one after another. Progress counts one unit per contact to merge.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.core.contact.impl.ContactAuditLog;
import com.selroria.core.model.Contact;
import com.selroria.core.model.LocalContact;

/**
 * Merges duplicate contacts: for each request, every contact to merge is folded into the target by
 * a ContactMerger, which then removes it.
 */
public class SelfMergeTask {

	private final ContactFlushTarget contactStorage;

	private final ContactFlushable enrolmentStorage;

	private final MergeRequest[] requests;

	public SelfMergeTask(ContactFlushTarget contactStorage, ContactFlushable enrolmentStorage,
			MergeRequest[] requests) {
		this.contactStorage = contactStorage;
		this.enrolmentStorage = enrolmentStorage;
		this.requests = requests;
	}

	/**
	 * Null requests are skipped; cancelling stops before the next contact is merged.
	 */
	public void run(IProgressPresenter presenter) throws MergeException {
		// The total work is the sum of contacts over the non-null requests. For example, requests
		// of 2 and 3 contacts give 5 units, one for each sub-presenter handed out below.
		int count = 0;
		for (int i = 0; i < requests.length; i++) {
			if (requests[i] != null) {
				count += requests[i].getContacts().length;
			}
		}
		presenter.beginTask("Merging contacts", count);
		try {
			// One strategy serves all requests: it keeps existing descriptions and fills only
			// empty ones.
			SyncStrategyFactory strategy = new DefaultSyncStrategy();
			for (int i = 0; i < requests.length; i++) {
				if (requests[i] == null) {
					continue;
				}
				LocalContact target = contactStorage.getContact(requests[i].getTarget().getId());
				ContactMerger merger = new ContactMerger(contactStorage, enrolmentStorage, target, true);
				merger.auditor = new ContactAuditLog();
				Contact[] contacts = requests[i].getContacts();
				for (int j = 0; j < contacts.length; j++) {
					// Checked before each contact, so a cancel can leave a request partly merged;
					// done() still runs in the finally block.
					if (presenter.isCanceled()) {
						return;
					}
					merger.merge(contactStorage.getContact(contacts[j].getId()), strategy,
							presenter.createSubProgressPresenter(1));
				}
			}
		} finally {
			presenter.done();
		}
	}
}
