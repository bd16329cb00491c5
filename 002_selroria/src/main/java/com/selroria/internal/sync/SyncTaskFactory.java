/*
 * Builds importers, mergers, enrolment mergers, exporters and self-merge tasks for the sync
 * operations. The short overloads fetch storages from StorageRegistry under the names
 * ContactStorage, GroupStorage and EnrolmentStorage, and wrap any StorageException in the
 * operation's own exception with the key sync.error.initialize. The overloads that take storages
 * skip the registry, and the sync store defaults to the SyncDatabase singleton. The factory keeps
 * no state, so every call builds a new object.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.group.GroupStorage;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.priv.sync.store.SyncStore;

public class SyncTaskFactory {

	private ContactFlushTarget getContactStorage() {
		// The registry result is cast directly; an object of another type fails with
		// ClassCastException, not StorageException.
		return (ContactFlushTarget) StorageRegistry.getStorage("ContactStorage");
	}

	private GroupStorage getGroupStorage() {
		return (GroupStorage) StorageRegistry.getStorage("GroupStorage");
	}

	private ContactFlushable getEnrolmentStorage() {
		return (ContactFlushable) StorageRegistry.getStorage("EnrolmentStorage");
	}

	public ContactImporter createDefaultImporter() throws ImportException {
		ContactImporter importer = null;
		try {
			// A default ContactFieldLookup backs field resolution; any StorageException raised in
			// this try becomes an ImportException.
			importer = createImporter(getContactStorage(), getGroupStorage(),
					new ContactFieldLookup());
		} catch (StorageException e) {
			throw new ImportException("sync.error.initialize", e);
		}
		return importer;
	}

	public ContactImporter createImporter(ContactFlushTarget contactStorage,
			GroupStorage groupStorage, SyncRecords fieldResolver) {
		// Uses the SyncDatabase singleton as the sync store.
		return createImporter(contactStorage, groupStorage, fieldResolver,
				SyncDatabase.getInstance());
	}

	public ContactImporter createImporter(ContactFlushTarget contactStorage,
			GroupStorage groupStorage, SyncRecords fieldResolver, SyncStore syncStore) {
		return new ContactImporter(contactStorage,
				groupStorage, fieldResolver, syncStore);
	}

	public ExternalContactMerger createMerger(ExternalContactSource source)
        throws MergeException {
		ExternalContactMerger merger = null;
		try {
			merger = createMerger(getContactStorage(), getGroupStorage(), new ContactFieldLookup(),
					source);
		} catch (StorageException e) {
			throw new MergeException("sync.error.initialize", e);
		}
		return merger;
	}

	public ExternalContactMerger createMerger(ContactFlushTarget contactStorage,
			GroupStorage groupStorage, SyncRecords fieldResolver,
			ExternalContactSource source) {
		return new ExternalContactMerger(
				contactStorage, groupStorage, fieldResolver, source);
	}

	public EnrolmentMerger createEnrolmentMerger(EnrolmentSource src)
        throws MergeException {
		EnrolmentMerger merger = null;
		try {
			// Wraps the single source in a one-element array, so the result equals the array
			// overload with one source.
			merger = createEnrolmentMerger(getContactStorage(), getEnrolmentStorage(),
				new EnrolmentSource[] { src });
		} catch (StorageException e) {
			throw new MergeException("sync.error.initialize", e);
		}
		return merger;
	}

	public EnrolmentMerger createEnrolmentMerger(EnrolmentSource[] sources)
        throws MergeException {
		EnrolmentMerger merger = null;
		try {
			merger = createEnrolmentMerger(getContactStorage(), getEnrolmentStorage(), sources);
		} catch (StorageException e) {
			throw new MergeException("sync.error.initialize", e);
		}
		return merger;
	}

	public EnrolmentMerger createEnrolmentMerger(ContactFlushTarget contactStorage,
			ContactFlushable enrolmentStorage, EnrolmentSource[] sources) {
		return new EnrolmentMerger(contactStorage, enrolmentStorage, sources);
	}

	public ContactExporter createExporter(ExternalContactSource source)
        throws ExportException {
		ContactExporter exporter = null;
		try {
			exporter = createExporter(getContactStorage(), source);
		} catch (StorageException e) {
			throw new ExportException("sync.error.initialize", e);
		}
		return exporter;
	}

	public ContactExporter createExporter(ContactFlushTarget contactStorage,
			ExternalContactSource source) {
		// The one SyncDatabase instance serves as both the entry store and the sync log store.
		SyncDatabase syncDatabase = SyncDatabase.getInstance();
		return new ContactExporter(contactStorage, 
				syncDatabase, syncDatabase, source);
	}

	/**
	 * All requests run in one task. A StorageException becomes a MergeException.
	 */
	public SelfMergeTask createMergeTask(MergeRequest[] requests)
        throws MergeException {
		SelfMergeTask task = null;
		try {
			task = new SelfMergeTask(getContactStorage(), getEnrolmentStorage(), requests);
		} catch (StorageException e) {
			throw new MergeException("sync.error.initialize", e);
		}
		return task;
	}

	public SelfMergeTask prepareMerge(MergeRequest request)
        throws MergeException {
		// Wraps one request in a one-element array and inherits createMergeTask's error handling.
		return createMergeTask(new MergeRequest[] { request });
	}

}
