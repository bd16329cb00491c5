/*
 * Toolbar action that checks exactly the column's item collection, unchecking all other rows, and
 * then passes the change on.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.sync.ui.Messages;

import org.eclipse.jface.action.Action;

class IndelibleOnlyAction extends Action {
	
	final AspectViewerComposite panel;

	public IndelibleOnlyAction(AspectViewerComposite panel) {
		super(Messages.getString("ContactItemAspectViewerComposite.IndelibleOnly_ActionName")); //$NON-NLS-1$
		this.panel = panel;
	}

	@Override
	public void run() {
		// In the resolve dialog getItems holds the locked fields, so those become the only checked
		// rows.
		this.panel.viewer.setCheckedElements(this.panel.getItems().toArray());
		this.panel.fireSynchronize();
	}
	
}
