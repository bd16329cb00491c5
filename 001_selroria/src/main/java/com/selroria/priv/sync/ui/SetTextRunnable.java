package com.selroria.priv.sync.ui;

import org.eclipse.swt.SWT;

/**
 * Update the status of this thing.
 */
class SetTextRunnable implements Runnable {

	final ImportContactsPanel owner;

	private final String text;

	SetTextRunnable(ImportContactsPanel owner, String txt) {
		this.owner = owner;
		this.text = txt;
	}

	public void run() {
		// The runnable may run after the panel closed, so a null or disposed status text makes it
		// a no-op.
		if ((owner.statusText != null) && !owner.statusText.isDisposed()) {
			owner.statusText.setText(text, true, true);

			// adjust the composite
			owner.statusText.getParent().layout(true);

			// then resize the content area
			owner.contentArea.setSize(owner.contentArea
					.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			// The content area is resized to its preferred size first so the following layouts use
			// the new text's extent.
			owner.contentArea.layout(true);
			owner.layout(true);
		}
	}
}
