/*
 * Refreshes the owner's viewer, doing nothing when the viewer or its control is missing or the
 * control is already disposed.
 */
package com.selroria.priv.sync.ui;

/**
 * Trigger a refresh.
 */
class RefreshViewerRunnable implements Runnable {

	final SourceContentProvider owner;

	RefreshViewerRunnable(SourceContentProvider owner) {
		this.owner = owner;
	}

	public void run() {
		if ((owner.viewer == null) || owner.viewer.getControl() == null
				|| owner.viewer.getControl().isDisposed()) {
			return;
		}

		owner.viewer.refresh();
	}
}
