package com.selroria.internal.sync;

import com.selroria.core.model.Contact;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * One run of a many-source import. Contacts a source cannot match unambiguously go to the
 * SyncCallback.
 */
class SyncSession implements ConflictResolver {

	static final Logger logger = Logger.getLogger(SyncSession.class);

	private final ContactImporter importer;

	private final SyncCallback callback;

	private final ProgressPresenterFactory progress;

	SyncSession(ContactImporter importer, SyncCallback callback, ProgressPresenterFactory progress) {
		this.importer = importer;
		this.callback = callback;
		this.progress = progress;
	}

	/**
	 * Imports every source, even after one has failed; the failed ones are reported together
	 * afterwards, or as a cancel when the last one was cancelled. With the precheck the user first
	 * sees the duplicates among the local contacts: the pairs kept there are merged, each into its
	 * left contact, and a cancel there imports nothing and ends the run as a cancel.
	 */
	void importContacts(Collection sources, boolean precheckDuplicates) throws ImportException {
		// The whole import is one unit, split among sub-presenters below.
		progress.beginTask("Importing contacts", 1);
		try {
			// Without a callback nobody can be asked, so the duplicate precheck is skipped.
			if (precheckDuplicates && callback != null) {
				ContactDuplicateFinder finder = new ContactDuplicateFinder();
				// The duplicate search takes the whole single unit; the merge below gets a share
				// of 0.
				finder.run(progress.createSubPresenter(1));
				if (!finder.getDuplicatePairs().isEmpty()) {
					callback.handleMerge(finder.getDuplicatePairs(), progress);
				}
				// The callback reports a cancel through the shared presenter. At this point
				// nothing has been merged or imported.
				if (progress.isCanceled()) {
					throw new ImportException("sync.operation.cancelled", "Import cancelled");
				}
				List requests = new ArrayList();
				// Iterates the pairs left after the callback, one request per pair, merging the
				// right contact into the left. With no pairs the merge task runs with no work.
				for (Iterator it = finder.getDuplicatePairs().iterator(); it.hasNext();) {
					LinkedContactPair pair = (LinkedContactPair) it.next();
					requests.add(new MergeRequest(pair.getLeft(), new Contact[] { pair.getRight() }));
				}
				new SyncTaskFactory().createMergeTask((MergeRequest[]) requests.toArray(new MergeRequest[0]))
						.run(progress.createSubPresenter(0));
			}
			List facades = new ArrayList();
			for (Iterator it = sources.iterator(); it.hasNext();) {
				ExternalContactSource source = (ExternalContactSource) it.next();
				facades.add(new ExternalSyncFacade(importer.createMerger(source), source.getName(),
						progress.getPresenter(source), this));
			}
			// One-element arrays let ImportTask pass back the count and the last error.
			int[] imported = { 0 };
			MergeException[] lastError = new MergeException[1];
			List failed = new ArrayList();
			new ImportTask(this, facades, progress, imported, lastError, failed).run();
			if (logger.isDebugEnabled()) {
				logger.debug("Imported " + imported[0] + " of " + sources.size() + " sources");
			}
			// A cancel is reported only when it was the last error recorded; the other failed
			// sources are then not listed.
			if (!failed.isEmpty() && "sync.operation.cancelled".equals(lastError[0].getErrorCode())) {
				throw new ImportException("sync.operation.cancelled", lastError[0].getMessage(), lastError[0]);
			}
			if (!failed.isEmpty()) {
				// All failed sources go into one message, with the last error as the cause.
				throw new ImportException("sync.error.import", MessageFormat.format(
						"Import failed for {0}: {1}", failed, lastError[0].getMessage()), lastError[0]);
			}
		} finally {
			progress.done();
		}
	}

	/**
	 * The user sees the pending contacts through the callback; a cancel there leaves them
	 * unresolved. The merge contacts the callback keeps are merged, the external contacts of the
	 * removed ones are kept as contacts of their own; each external contact is handled once.
	 */
	public boolean resolve(MergeConflict conflict, StrategyCallback localMatch,
			StrategyCallback remoteMatch) {
		// Without a callback nobody can be asked, so the conflict stays unresolved.
		if (callback == null) {
			return false;
		}
		Collection checked = conflict.getContacts();
		callback.handleMerge(checked, progress);
		if (progress.isCanceled()) {
			return false;
		}
		// Keyed by external contact, so several merge contacts sharing one external contact lead
		// to a single call.
		Set handled = new HashSet();
		// The contacts the callback kept go to remoteMatch first.
		for (Iterator it = checked.iterator(); it.hasNext();) {
			MergeContact contact = (MergeContact) it.next();
			if (handled.add(contact.getExternalContact())) {
				remoteMatch.handle(contact);
			}
		}
		// Contacts not handled above go to localMatch, again once per external contact.
		for (Iterator it = conflict.getContacts().iterator(); it.hasNext();) {
			MergeContact contact = (MergeContact) it.next();
			if (handled.add(contact.getExternalContact())) {
				localMatch.handle(contact);
			}
		}
		return true;
	}

}
