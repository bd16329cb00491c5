/*
 * Imports contacts from one external source into contact and group storage, and can pause on a
 * merge conflict. When no conflict is pending, execute flushes both storages and runs
 * importContacts, which creates the source's importer, opens a sync log entry and runs a
 * ContactImportTask in a ContactManager batch. It then flushes the storages again. The
 * package-visible fields conflict, localMatch and remoteMatch carry a pending conflict between
 * calls. While one is set, execute skips the import and only offers the conflict to the resolver.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactSet;
import com.selroria.core.contact.group.GroupStorage;
import com.selroria.core.contact.impl.ContactManager;
import com.selroria.core.model.OwnerContact;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.priv.sync.SyncOutcome;
import com.selroria.priv.sync.merge.ContactMergeImporter;
import com.selroria.priv.sync.merge.ContactSyncUtil;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IExternalSyncSource;
import com.selroria.sync.IImportableExternalContactSource;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class ExternalContactMerger {

	static final Logger logger = Logger.getLogger(ExternalContactMerger.class);

	/**
	 * Progress units given to the final store flush, out of the 18 begun for an import.
	 */
	private static final int STORE_SUB_PROGRESS = 5;

	/**
	 * Progress units given to the importContacts sub-presenter.
	 */
	private static final int MERGE_SUB_PROGRESS = 10;

	/**
	 * Type and name joined by '::', used to prefix log messages.
	 */
	final String sourceKey;

	private final ExternalContactSource source;

	/**
	 * Non-null only while importContacts runs; its finally disposes the importer and resets the
	 * field.
	 */
	IExternalContactsImporter importer;

	/**
	 * Non-null means a conflict is waiting for a resolver, and execute then does no import.
	 */
	MergeConflict conflict = null;

	StrategyCallback localMatch = null;

	StrategyCallback remoteMatch = null;

	private final SyncRecords fieldResolver;

	private final GroupStorage groupStorage;

	private final ContactFlushTarget contactStorage;

	public ExternalContactMerger(ContactFlushTarget contactStorage,
			GroupStorage groupStorage, SyncRecords fieldResolver, ExternalContactSource source) {
		this.contactStorage = contactStorage;
		this.groupStorage = groupStorage;
		this.fieldResolver = fieldResolver;
		this.source = source;
		this.sourceKey = source.getType() + "::" + source.getName();
	}

	public void execute(IProgressPresenter presenter, ConflictResolver resolver) {
		try {
			ContactSet contacts;
			// Substituting a no-op presenter lets the rest of the method call it without null
			// checks.
			if (presenter == null) presenter = new NullProgressPresenter();
			try {
				if (conflict == null) {
					if (logger.isDebugEnabled()) {
						logger.debug(this.sourceKey + " - starting import operation");
					}
					// The import path spends these units as 1 and 1 for the two flushes, 10 for
					// the import and 5 plus 1 for storing.
					presenter.beginTask(MessageFormat.format("Reading contacts from {0}", this.source.getName()),
							3 + MERGE_SUB_PROGRESS + STORE_SUB_PROGRESS);
					presenter.subTask("Initializing...");
					try {
						// Flush the current content
						contactStorage.flush();
						contacts = contactStorage.getContacts();
						presenter.worked(1);
						groupStorage.flush();
						presenter.worked(1);
					} catch (StorageException e) {
						throw new MergeException(
								"sync.error.merge",
								e);
					}
					importContacts(contacts, presenter.createSubProgressPresenter(MERGE_SUB_PROGRESS));
					// A cancel is detected only after importContacts returns, and it throws before
					// the store flush.
					if (presenter.isCanceled()) {
						throw new MergeException(
								"sync.operation.cancelled",
								"Merge cancelled");
					}
					try {
						contactStorage.flush("Storing Contacts..." + "(For a large number of contacts, this may take a few minutes)",
								presenter.createSubProgressPresenter(STORE_SUB_PROGRESS));
						groupStorage.flush();
						presenter.worked(1);
					} catch (StorageException e) {
						throw new MergeException(
								"sync.error.merge",
								e);
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger
								.debug(this.sourceKey + " - resolving the contact merge conflicts");
					}
					// A one-unit task for the conflict path, consumed by the worked call after
					// resolution.
					presenter.beginTask(MessageFormat.format("Importing contacts from {0}", this.source.getName()), 1);
				}
				
				// A null resolver leaves the conflict pending. Storage is flushed only when
				// resolve returns true; once flushed, the conflict is done and the next execute
				// imports again.
				if (conflict != null && resolver != null) {
					if (resolver.resolve(conflict, localMatch, remoteMatch)) {
						try {
							contactStorage.flush();
							conflict = null;
						} catch (StorageException e) {
							if (logger.isDebugEnabled()) {
								logger.debug("Error", e);
							}
							// The conflict is cleared even when the flush fails, so the next
							// execute imports anew instead of retrying the resolution.
							conflict = null;
							throw new MergeException(
									"sync.error.merge",
									e);
						}
					}
				}
				
				presenter.worked(1);
			} finally {
				presenter.done();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void importContacts(ContactSet contacts, IProgressPresenter presenter) {
		try {
			try {
				// Requires that no importer is left from an earlier call; the finally below
				// guarantees this.
				assert this.importer == null;
				// Import goes ahead only when the source reports canImport.
				if (!this.source.canImport())
					throw new MergeException(
							"sync.error.initialize",
							"Import from " + this.source.getName() + " is not supported or disabled.");

				IExternalSyncSource src;
				try {
					src = this.source.getSource();
				} catch (ExternalContactSourceException e) {
					logger.error("Unable to load the external source: " + sourceKey, e);
					throw new MergeException(
							"sync.error.initialize",
							"Unable to connecto to " + this.source.getName() + ": "
									+ e.getMessage());
				}
				// Create the importer
				if (logger.isDebugEnabled()) {
					logger.debug("Creating importer for " + source.getName());
				}
				try {
					this.importer = ((IImportableExternalContactSource) src)
							.createImporter();
				} catch (ClassCastException e) {
					logger.error("Unable to create an importer: " + sourceKey, e);
					throw new MergeException(
							"sync.error.initialize",
							"Invalid contact source class in the sync plugin: "
									+ this.source.getType());
				} catch (Exception e) {
					logger.error("Unable to create an importer: " + sourceKey, e);
					throw new MergeException(
							"sync.error.initialize",
							"Unable to create an importer " + this.source.getName()
									+ ": " + e.getMessage());
				}
				// Starts at 0 and is passed to the task in a one-element array. If beginSyncLog
				// succeeds but the timestamp read fails, it stays 0 and id is reset to -1.
				final Long lastSync[] = { 0L };
				final ExtSyncQuery syncQuery = SyncDatabase.getInstance();
				// -1 means no log entry exists, so no finish entry is written below; an id of 0 is
				// skipped too.
				int id = -1;
				try {
					id = syncQuery.beginSyncLog(source.getId(), System
							.currentTimeMillis(), (byte) 1);
					lastSync[0] = syncQuery.getLastSyncTimestamp(source.getId());
				} catch (StorageException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(
								"Error create a sync log entry for source id: "
										+ source.getId(), e);
					}
					id = -1;
				}
				// The contact set's id is the id of the user's own contact.
				ContactMergeImporter mImporter = new ContactMergeImporter(contactStorage,
						(OwnerContact) contactStorage.getContact(contacts.getId()),
						syncQuery, fieldResolver, source);
				// The strategy is built from the source's import strategy and its configured group
				// labels, copied into a String array.
				MergeStrategy strategy = ContactSyncUtil.createMergeStrategy(contactStorage,
						((IImportableExternalContactSource) src).getImportStrategy(),
						(String[]) this.source.getSettings().getGroupLabels().toArray(new String[0]),
						fieldResolver);
				if (strategy == null) {
					throw new MergeException(
							"sync.error.initialize", "Merge strategy is not defined"); //$NON-NLS-1$
				}
				// Shared with the task through runBatch. A MergeException left here is rethrown
				// only after the sync log is finished.
				final MergeException[] err = new MergeException[1];
				ContactManager.runBatch(this.source.getName(), new ContactImportTask(this, strategy, mImporter, lastSync, presenter, err));
				// The finish entry is written before err is rethrown; a failed task is recorded
				// with flags -1.
				if (id > 0) {
					try {
						SyncDatabase.getInstance()
								.finishSyncLog(id, System.currentTimeMillis(),
										(byte) (err[0] == null ? 0 : -1), new SyncOutcome());
					} catch (StorageException e) {
						if (logger.isDebugEnabled()) {
							logger.debug("Error update the sync log entry (id="
									+ id + ")", e);
						}
					}
				}
				if (err[0] != null) {
					throw err[0];
				}
			} finally {
				// Runs on every exit, so a failed import still disposes the importer and the next
				// call passes the assertion.
				if (this.importer != null) {
					this.importer.dispose();
				}
				this.importer = null;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Finishing contact import from " + sourceKey);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable propagates as is.
		throw (T) thrown;
	}

}
