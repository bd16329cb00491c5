/*
 * Runnable that puts the given text on a progress composite's task label and lays out the
 * composite again so the label's size is recomputed.
 */
package com.selroria.priv.sync.ui.panel;

class TaskLabelUpdater implements Runnable {

	final ProgressComposite progress;
	private final String text;

	TaskLabelUpdater(final ProgressComposite composite, final String text) {
		this.progress = composite;
		this.text = text;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void run() {
		this.progress.taskLabel.setText(this.text);
		/*
		 * Refresh the label.
		 */
		this.progress.layout( true);
	}
}
