/*
 * Matches one external contact against the stored contacts. It wraps the contact in a temporary
 * ExternalContactSource with a random id and constant type and name, then delegates to
 * ContactMatcher with a default ContactFieldLookup, the registered contact storage, the owner
 * contact and the sync database. A storage lookup failure is logged and becomes a MatchException;
 * other failures propagate unchanged through sneakyThrow.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactSet;
import com.selroria.priv.sync.merge.ContactMatcher;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.sync.IExternalContact;

import java.util.Collection;

import org.apache.log4j.Logger;

public class SingleContactMatcher {

	private static final int MIN_RANDOM_ID = 1073741823;

	private static final int RANDOM_ID_RANGE = 1073741824;

	/**
	 * Math.random is in [0, 1), so the cast term runs from 0 to 1073741823 and results lie between
	 * 1073741823 and 2147483646, within int range.
	 */
	private static int randomId() {
		return MIN_RANDOM_ID + (int) (RANDOM_ID_RANGE * Math.random());
	}

	private static final String MATCH_NAME = "SingleContactMatch";

	private static final String MATCH_TYPE = "SingleContactMatch";

	private final IExternalContact contact;

	public SingleContactMatcher(IExternalContact contact) {
		this.contact = contact;
	}

	public Collection matchContacts(SyncOptions options, IProgressPresenter presenter) {
		try {
			// A fresh id is drawn for every call; only the type and name are fixed.
			int id = randomId();
			ExternalContactSource source = new ExternalContactSource(id,
					MATCH_TYPE, MATCH_NAME);

			ContactFlushTarget contactStorage;
			ContactSet contacts;
			try {
				contactStorage = (ContactFlushTarget) StorageRegistry.getStorage("ContactStorage");
				contacts = contactStorage.getContacts();
			} catch (StorageException e) {
				Logger.getLogger(SingleContactMatcher.class).error("FIXME", e);
				throw new MatchException("sync.error.initialize", "Failed to get contact storage");
			}
			// A null presenter is replaced so that ContactMatcher always receives one.
			if (presenter == null) presenter = new NullProgressPresenter();
			// The contact set's id is the id of the user's own contact.
			return new ContactMatcher(source, this.contact).matchContact(
					options, new ContactFieldLookup(), contactStorage, contactStorage.getContact(contacts.getId()),
					SyncDatabase.getInstance(), presenter);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
