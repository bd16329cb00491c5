package com.selroria.internal.sync;

import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.group.GroupStorage;
import com.selroria.priv.sync.store.SyncStore;

import java.util.Collection;

/**
 * Imports several external sources into the contact and group storage in one run.
 */
public class ContactImporter {

	private final ContactFlushTarget contactStorage;

	private final GroupStorage groupStorage;

	private final SyncRecords fieldResolver;

	/**
	 * The sync store is not kept: each source's merger writes its sync log to the SyncDatabase.
	 */
	public ContactImporter(ContactFlushTarget contactStorage, GroupStorage groupStorage,
			SyncRecords fieldResolver, SyncStore syncStore) {
		this.contactStorage = contactStorage;
		this.groupStorage = groupStorage;
		this.fieldResolver = fieldResolver;
	}

	/**
	 * @param sources the ExternalContactSources to import, in turn
	 * @param callback asked about the duplicates among the local contacts and about the contacts
	 *        a source could not match unambiguously
	 * @param precheckDuplicates whether the local contacts are checked for duplicates first
	 * @throws ImportException naming the sources that failed, after all sources have run
	 */
	public void importContacts(Collection sources, SyncCallback callback,
			boolean precheckDuplicates, ProgressPresenterFactory presenterFactory)
			throws ImportException {
		// A new session is made per call, so nothing carries over from one import to the next.
		new SyncSession(this, callback, presenterFactory).importContacts(sources, precheckDuplicates);
	}

	/**
	 * Every merger shares this importer's contact storage, group storage and field resolver; only
	 * the source differs.
	 */
	ExternalContactMerger createMerger(ExternalContactSource source) {
		return new ExternalContactMerger(contactStorage, groupStorage, fieldResolver, source);
	}

}
