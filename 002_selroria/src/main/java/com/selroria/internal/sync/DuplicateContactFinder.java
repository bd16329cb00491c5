/*
 * Finds contacts in the user's contact set that match each other and marks both sides of each
 * match as duplicates in the contact index. run reports three progress units, one after getting
 * the DAO, one after matching and one after marking, and may stop early on cancel. Storage and
 * field-registry failures are logged and rethrown as an InvocationTargetException wrapping a
 * SelfMatchException. getDuplicates then returns the collected matches.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactIndex;
import com.selroria.core.contact.contactfield.ContactFieldRegistryException;
import com.selroria.core.contact.impl.ContactManager;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.store.ContactSyncDao;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DuplicateContactFinder {

	private final static Logger logger = Logger
			.getLogger(DuplicateContactFinder.class);

	/**
	 * Never cleared by run, so repeated runs on one instance append to it; getDuplicates returns
	 * this same list, not a copy.
	 */
	private Collection duplicates = new ArrayList();

	public void run(IProgressPresenter presenter) {
		try {
			assert (presenter != null);
			presenter
					.beginTask(
							"Finding duplicate contacts (it may take a while for a large number of contacts)",
							3);
			try {
				ContactSyncDao contactDB = ContactSyncDao.getInstance();
				// A cancel here or after matching returns before any match is added or marked; the
				// finally still calls presenter.done.
				if (presenter != null && presenter.isCanceled())
					return;
				presenter.worked(1);
				int id = ContactManager.getContacts().getId();
				// Match contacts using the matching criteria
				List matches = contactDB.matchContacts(id);
				if (presenter != null && presenter.isCanceled())
					return;
				presenter.worked(1);
				ContactIndex cIndex = ContactManager.getContactIndex();
				for (Iterator iter = matches.iterator(); iter.hasNext();) {
					ContactMatch match = (ContactMatch) iter.next();
					duplicates.add(match);
					// Both the external and the internal id of a match are flagged, so either
					// contact shows up as a duplicate.
					cIndex.markDuplicate(match.getExternalId());
					cIndex.markDuplicate(match.getInternalId());
				}
				presenter.worked(1);
			} catch (StorageException e) {
				logger.error("Error", e);
				// InvocationTargetException is checked; it leaves run undeclared through
				// sneakyThrow.
				throw new InvocationTargetException(new SelfMatchException(e));
			} catch (ContactFieldRegistryException e) {
				logger.error("Error", e);
				throw new InvocationTargetException(new SelfMatchException(e));
			} finally {
				presenter.done();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public Collection getDuplicates() {
		return duplicates;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
