package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifiedListener implements ModifyListener {

	final SyncPanel panel;

	 TextModifiedListener(SyncPanel panel) {
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		// The null event is accepted because dataChanged never reads its event and only queues
		// EnableButtonsTask.
		panel.dataChanged(null);

	}
}
