/*
 * Button listener that saves the panel: it has the panel apply the entered data and store it, and
 * then queues a DisableButtonsTask on the UI thread.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SaveSourceListener implements SelectionListener {

	final SyncPanel panel;

	 SaveSourceListener(SyncPanel panel) {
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
		
		panel.saveSource();
		
		// Also queued after a storage error, because saveSource reports that error in a dialog
		// instead of throwing it.
		panel.shell.getDisplay().asyncExec(
					new DisableButtonsTask(this));
	}
}
