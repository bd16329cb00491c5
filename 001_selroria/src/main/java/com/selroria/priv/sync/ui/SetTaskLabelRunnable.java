package com.selroria.priv.sync.ui;

/**
 * Set the task to the specified thing.
 */
class SetTaskLabelRunnable implements Runnable {

	final ImportPage owner;

	private final String text;

	SetTaskLabelRunnable(ImportPage owner, String title) {
		this.owner = owner;
		this.text = title;
	}

	public void run() {
		if (owner.progressComposite != null && !owner.progressComposite.isDisposed()) {
			// The progress bar is reset to zero before the label is set.
			owner.progressBar.setSelection(0);
			// and the field
			if (text != null) {
				owner.taskLabel.setText(text);
			}

			// cover the screen
			owner.layout(true);
		}
	}
}
