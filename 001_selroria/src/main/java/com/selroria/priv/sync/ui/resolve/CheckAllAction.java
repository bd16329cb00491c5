/*
 * Toolbar action that checks every row of its column and then tells the synchronize listeners, so
 * the other columns follow.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.sync.ui.Messages;

import org.eclipse.jface.action.Action;

class CheckAllAction extends Action {
	
	final AspectViewerComposite panel;

	public CheckAllAction(AspectViewerComposite panel) {
		super(Messages.getString("ContactItemAspectViewerComposite.All_ActionName")); //$NON-NLS-1$
		this.panel = panel;
	}

	@Override
	public void run() {
		// A programmatic check change does not send check-state events, so fireSynchronize is
		// needed to pass it on.
		this.panel.viewer.setAllChecked(true);
		this.panel.fireSynchronize();
	}
	
}
