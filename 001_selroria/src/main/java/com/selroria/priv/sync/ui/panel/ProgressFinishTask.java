/*
 * Runnable that marks a progress display finished: it disables the cancel button and fills the bar
 * to its maximum.
 */
package com.selroria.priv.sync.ui.panel;

class ProgressFinishTask implements Runnable {

	final ProgressComposite progress;

	ProgressFinishTask(final ProgressComposite progress) {
		this.progress = progress;
	}

	@Override
	public void run() {

		this.progress.cancelButton.setEnabled(false);
		this.progress.progressBar
				.setSelection(this.progress.progressBar.getMaximum());
	}
}
