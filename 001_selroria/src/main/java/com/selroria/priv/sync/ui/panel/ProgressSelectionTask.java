/*
 * Runnable that moves the progress bar to the composite's workedAmount, which is read when the
 * task runs rather than when it is built.
 */
package com.selroria.priv.sync.ui.panel;

class ProgressSelectionTask implements Runnable {

	final ProgressComposite progress;

	ProgressSelectionTask(final ProgressComposite progress) {
		this.progress = progress;
	}

	@Override
	public void run() {

		this.progress.progressBar
				.setSelection(this.progress.workedAmount);
	}
}
