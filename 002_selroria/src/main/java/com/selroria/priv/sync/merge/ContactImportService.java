/*
 * Imports contacts from an external source and turns each one into a proposed ADD sync action.
 * importContacts checks that the source allows import, gets its sync source, casts it to an
 * importable source to create an importer, and passes that importer to runImport. The importer is
 * disposed in a finally block whatever the outcome. runImport opens a progress task, fetches
 * through fetchContacts and maps the contacts through toSyncActions. Cancellation is checked
 * between steps and raised as ImportException, and other failures are wrapped into ImportException
 * with an error code.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ExternalContactSourceException;
import com.selroria.internal.sync.ImportException;
import com.selroria.internal.sync.SyncActionCode;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncContactFactory;
import com.selroria.internal.sync.SyncItemKind;
import com.selroria.priv.sync.ContactWithCategory;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.IImportableExternalContactSource;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ContactImportService implements ContactImportSource {

	private static final Logger logger = Logger.getLogger(ContactImportService.class);

	@SneakyThrows
	protected void checkCancelled(IProgressPresenter progress) {
		if (progress.isCanceled())
			throw new ImportException("sync.operation.cancelled", "Import cancelled");
	}

	@Override
	@SneakyThrows
	public Collection importContacts(ExternalContactSource src, long pastMillis, SyncContactFactory contactFactory, String taskName, IProgressPresenter progress) {
		// A null presenter is replaced here, so later steps need no null checks and runImport's
		// assert holds.
		if (progress == null) {
			progress = new NullProgressPresenter();
		}

		// Built before the try block so that the finally block can log it.
		String srcName = describeSource(src);
		IExternalContactsImporter importer = null;
		try {
			// This check runs before getSource, so a disabled source fails without any attempt to
			// connect.
			if (!src.canImport()) {
				throw new ImportException("sync.error.initialize", "Import from " + src.getName() + " is not supported or disabled.");
			}

			IExternalSyncSource extSource = null;
			try {
				extSource = src.getSource();
			} catch (ExternalContactSourceException e) {
				logger.error("Unable to load the external source: " + srcName, e);
				throw new ImportException("sync.error.initialize", "Unable to connecto to " + src.getName() + ": " + e.getMessage());
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Creating importer for " + srcName);
			}

			try {
				// A source that does not implement IImportableExternalContactSource fails this
				// cast and is reported as an invalid plugin class. ClassCastException must stay
				// ahead of the Exception catch, or it would be reported as a generic creation
				// failure.
				importer = ((IImportableExternalContactSource) extSource).createImporter();
			} catch (ClassCastException e) {
				logger.error("Unable to create an importer: " + srcName, e);
				throw new ImportException("sync.error.initialize", "Invalid contact source class in the sync plugin: " + src.getType());
			} catch (Exception e) {
				logger.error("Unable to create an importer: " + srcName, e);
				throw new ImportException("sync.error.initialize", "Unable to create an importer " + src.getName() + ": " + e.getMessage());
			} catch (Throwable e) {
				logger.error("Unable to create an importer: " + srcName, e);
				throw new ImportException("sync.error.initialize", "Unable to create an importer " + src.getName() + ": " + e.getMessage(), e);
			}

			return runImport(src.getId(), src.getName(), importer, pastMillis, contactFactory, taskName, progress);
		} finally {
			// importer is still null when creation failed, so dispose runs only on an importer
			// that exists. A dispose failure is swallowed so it cannot replace the result or the
			// exception already in flight.
			if (importer != null) {
				try {
					importer.dispose();
				} catch (Exception e) {
				}
			}
			if (logger.isDebugEnabled())
				logger.debug("Finishing contact import from " + srcName);
		}

	}

	@SneakyThrows
	protected Collection runImport(int syncId, String srcName, IExternalContactsImporter importer, long pastMillis, SyncContactFactory contactFactory, String taskName, IProgressPresenter progress) {
		// Holds because importContacts substitutes a NullProgressPresenter for null.
		assert (progress != null);

		if (logger.isDebugEnabled())
			logger.debug("Starting " + taskName);
		Collection contacts;
		// The task has 7 units in total, and 3 of them are handed to the fetch through a
		// sub-presenter.
		progress.beginTask(taskName, 7);
		try {
			checkCancelled(progress);
			if (logger.isDebugEnabled()) {
				logger.debug(srcName + "(id=" + syncId + ") - storing external contacts");
			}

			contacts = fetchContacts(syncId, srcName, importer, pastMillis, progress, 3);

			checkCancelled(progress);

			// An empty fetch returns a fixed empty list and never calls toSyncActions.
			if (contacts.isEmpty()) {
				progress.subTask("No contacts found in " + srcName);
				return Collections.emptyList();
			}

			progress.subTask(MessageFormat.format("Examining {0} contacts in {1}", new Object[] { Integer.valueOf(contacts.size()), srcName }));

			Collection result = toSyncActions(syncId, srcName, contacts, contactFactory);

			if (logger.isDebugEnabled()) {
				logger.debug("Propose " + result.size() + " contacts");
			}

			return result;
		} catch (ImportException e) {
			throw e;
		} catch (Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("Import error", e);
			throw new ImportException("sync.error.import", "Error importing from connection : " + srcName + " - " + e.getMessage());
		} finally {
			// done() runs on success, on cancellation and on failure.
			progress.done();
			if (logger.isDebugEnabled())
				logger.debug("Fetch done on '" + srcName + "'");
		}
	}

	/**
	 * Numbers contacts from 1 in iteration order. Null entries are skipped without using up a
	 * number, so [a, null, b] gets numbers 1 and 2. Each action is ADD on an EXTERNAL item, and a
	 * category is copied only from ContactWithCategory contacts.
	 */
	protected Collection toSyncActions(int syncId, String srcName, Collection contacts, SyncContactFactory contactFactory) {
		assert (contacts != null);
		Collection syncActions = new ArrayList(contacts.size());
		int contactNumber = 1;
		for (Iterator it = contacts.iterator(); it.hasNext();) {
			IExternalContact contact = (IExternalContact) it.next();
			if (contact == null)
				continue;
			SyncContact srec = contactFactory.createContact(syncId, contactNumber++, contact);

			ContactSyncItem item = new ContactSyncItem(srec, SyncItemKind.EXTERNAL);
			ContactSyncAction syncAction = new ContactSyncAction(item, SyncActionCode.ADD);
			if ((contact instanceof ContactWithCategory))
				syncAction.setCategory(((ContactWithCategory) contact).getCategory());
			syncActions.add(syncAction);
		}

		return syncActions;
	}

	@SneakyThrows
	protected Collection fetchContacts(int syncId, String srcName, IExternalContactsImporter importer, long pastMillis, IProgressPresenter progress, int fetchUnits) {
		// Defaults to an empty list, so a null fetch result, or a fetch error after a cancel,
		// returns an empty collection.
		Collection result = Collections.emptyList();
		try {
			checkCancelled(progress);
			if (logger.isDebugEnabled()) {
				logger.debug(srcName + " - fetching external contacts");
			}
			try {
				Collection fetchedResult = importer.fetch(pastMillis, progress.createSubProgressPresenter(fetchUnits));
				if (fetchedResult != null)
					result = fetchedResult;
			} catch (FetchException e) {
				throw e;
			} catch (Throwable e) {
				logger.error("Fetch error in the sync plugin", e);
				throw new FetchException(e);
			}

			checkCancelled(progress);

			if (logger.isDebugEnabled())
				logger.debug(srcName + " - fetched " + (result.isEmpty() ? "no" : Integer.valueOf(result.size())) + " external contacts");
		} catch (FetchException e) {
			// After a cancel, a fetch failure is not reported. The method returns the empty
			// default, and runImport's next checkCancelled raises the cancellation instead.
			if (!progress.isCanceled()) {
				logger.error(srcName + " - Error fetching external contacts", e);

				throw new ImportException(e.getErrorCode(), "Error fetching external contacts: " + e.getLocalizedMessage());
			}
		}

		return result;
	}

	/**
	 * The source's type and name joined by "::", for example "T::N". It is used only in log
	 * messages.
	 */
	protected String describeSource(ExternalContactSource src) {
		return src.getType() + "::" + src.getName();
	}

}
