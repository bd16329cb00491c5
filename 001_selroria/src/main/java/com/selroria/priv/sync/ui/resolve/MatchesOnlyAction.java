/*
 * Toolbar action that checks the session's matched pairs together with the column's item
 * collection and unchecks everything else. It then calls fireSynchronize so that the other columns
 * follow the change.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.internal.sync.MergeContact;
import com.selroria.sync.ui.Messages;

import java.util.HashSet;

import org.eclipse.jface.action.Action;

public class MatchesOnlyAction extends Action {
	final AspectViewerComposite panel;

	public MatchesOnlyAction(AspectViewerComposite panel) {
		super(Messages.getString("ContactItemAspectViewerComposite.MatchesOnly_ActionName")); //$NON-NLS-1$
		this.panel = panel;
	}

	@Override
	public void run() {
		MergeContact session = (MergeContact) this.panel.viewer.getInput();
		// The set drops a pair that is both matched and in the item collection, so each one is
		// given to setCheckedElements once.
		HashSet items = new HashSet(session.getMatchedItems());
		items.addAll(this.panel.getItems());
		this.panel.viewer.setCheckedElements(items.toArray());
		this.panel.fireSynchronize();
	}
	
}
