/*
 * Opens the contact export dialog on the owner's display when the attached control is selected,
 * logging through the ImportContactsPanel logger.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Launches the contact export.
 */
class ExportSelectionListener extends SelectionAdapter {

	final ImportContactsPanel owner;

	ExportSelectionListener(ImportContactsPanel owner) {
		super();
		this.owner = owner;
	}

	/** 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		try {
			if (ImportContactsPanel.logger.isDebugEnabled()) {
				ImportContactsPanel.logger.debug("Launching export.");
			}
			new ExportContactsDialog(owner.getDisplay()).open();
		} catch (Exception ex) {
			// Any exception from building or opening the dialog is logged, not rethrown; the
			// finally block still logs completion.
			ImportContactsPanel.logger.error("Export error", ex);
		} finally {
			if (ImportContactsPanel.logger.isDebugEnabled()) {
				ImportContactsPanel.logger.debug("Finished export.");
			}
		}
	}
}
