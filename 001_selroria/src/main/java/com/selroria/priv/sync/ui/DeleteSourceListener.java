package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.DeleteSourceAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Deletes the source.
 */
class DeleteSourceListener extends SelectionAdapter {

	final ImportPage parentView;

	/**
	 * The source this button deletes, fixed when the listener is made.
	 */
	private final ExternalContactSource source;

	DeleteSourceListener(ImportPage parentView, ExternalContactSource source) {
		super();
		this.parentView = parentView;
		this.source = source;
	}

	/** 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {

		// confirm, then delete this source; the panel rebuilds from the change event
		new DeleteSourceAction(source).run();
	}
}
