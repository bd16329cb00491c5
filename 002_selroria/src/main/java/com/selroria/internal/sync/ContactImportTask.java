package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.priv.sync.merge.ContactMergeImporter;

/**
 * Runs the import of one source as a batch. A failure goes to err[0]; matches the strategy kept
 * back become the merger's pending conflict.
 */
class ContactImportTask implements Runnable {

	final ExternalContactMerger merger;

	private final MergeStrategy strategy;

	private final ContactMergeImporter mImporter;

	private final Long[] lastSync;

	private final IProgressPresenter presenter;

	/**
	 * These are one-element arrays shared with the caller. Since run cannot throw a checked
	 * exception, its failure is handed back in err[0].
	 */
	private final MergeException[] err;

	ContactImportTask(ExternalContactMerger merger, MergeStrategy strategy,
			ContactMergeImporter mImporter, Long[] lastSync, IProgressPresenter presenter,
			MergeException[] err) {
		this.merger = merger;
		this.strategy = strategy;
		this.mImporter = mImporter;
		this.lastSync = lastSync;
		this.presenter = presenter;
		this.err = err;
	}

	public void run() {
		try {
			mImporter.runSync(merger.importer, strategy, lastSync[0], presenter);
			MergeBuffer buffer = strategy.getBuffer();
			// An empty buffer leaves the merger's conflict and callbacks as they were.
			if (!buffer.isEmpty()) {
				merger.conflict = new MergeConflict(buffer.getContacts());
				merger.localMatch = new SeparateContactCallback(strategy);
				merger.remoteMatch = new StrategyCallbackAdapter(this, strategy);
			}
		} catch (Exception e) {
			// A MergeException is passed on as is; anything else is logged and wrapped under the
			// key sync.error.import.
			if (e instanceof MergeException) {
				err[0] = (MergeException) e;
			} else {
				ExternalContactMerger.logger.error("Import error: " + merger.sourceKey, e);
				err[0] = new MergeException("sync.error.import", e.getMessage(), e);
			}
		}
	}

	/**
	 * Keeps a pending contact apart: its external contact is merged as a contact of its own.
	 */
	static class SeparateContactCallback implements StrategyCallback {
		private final MergeStrategy strategy;

		SeparateContactCallback(MergeStrategy strategy) {
			this.strategy = strategy;
		}

		public void handle(MergeContact contact) throws MergeException {
			// The external contact is merged on its own, without the internal contact it was
			// matched to.
			strategy.mergeContact(contact.getExternalContact());
		}
	}
}
