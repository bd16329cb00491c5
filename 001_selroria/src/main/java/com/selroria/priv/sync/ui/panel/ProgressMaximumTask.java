/*
 * Runnable that prepares a progress display for a new run: it re-enables the cancel button and
 * sets the bar's maximum to the step count given at construction.
 */
package com.selroria.priv.sync.ui.panel;

class ProgressMaximumTask implements Runnable {

	final ProgressComposite progress;
	private final int maximum;

	 ProgressMaximumTask(final ProgressComposite progress, int numSteps) {
		this.progress = progress;
		this.maximum=numSteps;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void run() {
		this.progress.cancelButton.setEnabled(true);
		this.progress.progressBar.setMaximum(maximum);
	}
}
