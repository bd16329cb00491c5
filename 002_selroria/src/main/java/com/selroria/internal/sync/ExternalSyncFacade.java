package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;

/**
 * An external contact source in a many-source import: imports through its own merger.
 */
class ExternalSyncFacade implements SyncFacade {

	private final ExternalContactMerger merger;

	private final String name;

	private final IProgressPresenter presenter;

	private final ConflictResolver resolver;

	ExternalSyncFacade(ExternalContactMerger merger, String name, IProgressPresenter presenter,
			ConflictResolver resolver) {
		this.merger = merger;
		this.name = name;
		this.presenter = presenter;
		this.resolver = resolver;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return true when the source was imported. The merger's failure comes out as the
	 *         MergeException it threw.
	 */
	boolean importContacts() throws MergeException {
		// A failure leaves as the MergeException from execute, so this method only ever returns
		// true.
		merger.execute(presenter, resolver);
		return true;
	}

}
