/*
 * Result column: the same as a plain column, with one more toolbar action that checks the matched
 * fields.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.ui.common.ActionToolBar;

import java.util.Collection;

public class ExtendedAspectViewerComposite extends AspectViewerComposite {


	public ExtendedAspectViewerComposite(ResolvePanel parent, Collection items) {
		super(parent, items);
	}

	/**
	 * Called from the superclass constructor, so it runs before this class's constructor body.
	 */
	protected void addActions(ActionToolBar toolbar) {
		super.addActions(toolbar);
		toolbar.addAction(new MatchesOnlyAction(this));
	}
	
}
