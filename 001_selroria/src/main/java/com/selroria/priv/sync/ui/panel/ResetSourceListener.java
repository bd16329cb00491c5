/*
 * Button listener that throws away unsaved edits: it refills the panel from the panel's current
 * source, reloads the config panel from that source's config data, and then queues an
 * AfterResetButtonsTask on the UI thread.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSourceListener implements SelectionListener {

	final SyncPanel panel;

	 ResetSourceListener(SyncPanel panel) {
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {

		// A default selection is handled exactly like a click.
		this.widgetSelected(e);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		panel.populate(panel.currentSource);

		if (panel.configPanel != null) {
			panel.configPanel.synchroniseFromData(
					panel.currentSource.getConfigData());
		}
		// Queued after the ResetButtonsTask that populate has just queued, so it runs after that
		// task on the UI thread.
		panel.shell.getDisplay().asyncExec(
					new AfterResetButtonsTask(this));
	}
}
