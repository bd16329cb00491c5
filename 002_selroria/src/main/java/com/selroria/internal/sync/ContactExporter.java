/*
 * Exports internal contacts to one external contact source and records the run in the sync log. A
 * caller may set a selection with setContacts, then calls run, then reads the outcome from
 * getResult; both values stay on the instance between runs. run checks the target, flushes contact
 * storage, gets an exporter from the target's source, and hands the contacts and exporter to the
 * sync-package ContactExporter. It then stores a SyncRecord. Setup failures surface as exceptions,
 * while the export's own status goes to result.
 */
package com.selroria.internal.sync;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.model.OwnerContact;
import com.selroria.priv.sync.SyncRecord;
import com.selroria.priv.sync.store.ExtEntryStore;
import com.selroria.priv.sync.store.SyncStore;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;

public class ContactExporter {

	private static final Logger logger = Logger
			.getLogger(com.selroria.internal.sync.ContactExporter.class);

	private final ExtEntryStore entryStore;

	private final SyncStore syncLogStore;

	private final ContactFlushTarget contactStorage;

	private Collection selectedContacts;

	private final ExternalContactSource target;

	/**
	 * Stays null until a run reaches exportContacts. A later run with an empty selection keeps the
	 * previous value.
	 */
	private IStatus result;

	public ContactExporter(ContactFlushTarget contactStorage, ExtEntryStore entryStore,
			SyncStore syncLogStore, ExternalContactSource target) {
		this.contactStorage = contactStorage;
		this.entryStore = entryStore;
		this.syncLogStore = syncLogStore;
		this.target = target;
	}

	public void setContacts(Collection selectedContacts) {
		this.selectedContacts = selectedContacts;
	}

	public void run(IProgressPresenter presenter) {
		try {
			// With an empty collection set, only an info line is logged. The presenter is never
			// started and result is left unchanged. With no contacts set, every stored contact but
			// the user's own is exported.
			if (selectedContacts != null && selectedContacts.isEmpty()) {
				logger.info(target.getType() + "::" + target.getName()
						+ " - no contacts to export.");
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(this.target.getType() + "::" + this.target.getName() + " - starting contact export.");
				}
				// The 18 units are spent as 1 by the flush sub-presenter, 1 after the exporter is
				// created, and 16 by the export sub-presenter.
				presenter.beginTask(MessageFormat.format("Exporting Selroria contacts to {0}", this.target.getName()),
						3 + 10 + 5);
				try {
					
					// This check comes before any storage access, so a disabled target flushes
					// nothing; the finally below still calls presenter.done.
					if (!this.target.canExport())
						throw new ExportException(
								"sync.error.initialize",
								"Export to " + this.target.getName() + " is not supported or disabled.");
					
					IExternalContactsExporter exporter = null;
					Collection contacts = selectedContacts;

					try {
						contactStorage.flush("Initializing...",
								presenter
										.createSubProgressPresenter(1));
						// Only a null selection is replaced. The owner is dropped by type, so any
						// OwnerContact instance is skipped.
						if (contacts == null)
							contacts = contactStorage.getContacts().stream()
									.filter(c -> !(c instanceof OwnerContact)).collect(Collectors.toList());
					} catch (StorageException e) {
						logger.error((this.target.getType() + "::" + target.getName() + " - contact export error, ignore"), e);
						throw new ExportException(
								"sync.error.initialize",
								"Failed to fetch internal contacts", e);
					}
					// Every failure while creating the exporter is only logged, including a source
					// that is not an IExportableExternalContactSource. The null check below turns
					// all of them into one ExportException.
					try {
						exporter = ((IExportableExternalContactSource) this.target
								.getSource()).createExporter();
					} catch (ExternalContactSourceException e) {
						logger.warn("Error instantiating external source", e);
					} catch (ClassCastException e) {
						logger.error("Unable to create an exporter: "
								+ this.target.getType() + "::" + this.target.getName(), e);
					} catch (Exception e) {
						logger.warn("Error instantiating an exporter", e);
					}
					if (exporter == null) {
						throw new ExportException("sync.error.initialize",
								"Failed to instantiate contacts exporter");
					}
					presenter.worked(1);
					try {
						// The start time is taken before the export, so end minus start spans the
						// export call.
						SyncRecord record = createSyncLog(target);
						result = new com.selroria.priv.sync.export.ContactExporter(entryStore, target)
								.exportContacts(contacts, exporter,
										presenter.createSubProgressPresenter(16));
						record.setEndTime(System.currentTimeMillis());
						// Flags are 0 when the export status is OK or the export was declined (no
						// status), and -1 otherwise.
						record.setFlags(result == null || result.isOK() ? 0 : (byte) -1);
						// Weight2 holds the number of contacts offered to the export. The short
						// cast wraps counts above 32767, so 40000 becomes -25536.
						record.getWeights().setWeight2(
								(short) contacts.size());
						// A failed log insert is reported only at debug level and does not change
						// result.
						try {
							syncLogStore.insertSyncLog(record);
						} catch (StorageException e) {
							if (logger.isDebugEnabled())
								logger.debug("Error creating a sync log entry for '"
										+ target.getName() + "'", e);
						}
					} finally {
						// Runs even when the export throws, so the exporter is released on every
						// path after it was created.
						if (exporter != null) {
							exporter.dispose();
						}
					}
				} finally {
					// Reached on every exit after beginTask, including the canExport and
					// exporter-creation failures.
					presenter.done();
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public IStatus getResult() {
		return result;
	}
	
	/**
	 * Builds an unsaved record with state 2, the current start time and the source id; run fills
	 * in the end time, flags and weight after the export.
	 */
	private SyncRecord createSyncLog(ExternalContactSource source) {
		SyncRecord record = new SyncRecord();
		record.setState((byte) 2);
		record.setStartTime(System.currentTimeMillis());
		record.setExtSourceId(source.getId());
		return record;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts any
		// throwable; the erased cast rethrows the original object unchanged.
		throw (T) thrown;
	}

}
