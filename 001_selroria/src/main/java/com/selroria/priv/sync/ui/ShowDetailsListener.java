/*
 * Opens the configuration dialog for the one source given at construction, on the parent view's
 * display.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.actions.ConnectionEditor;
import com.selroria.sync.ui.ExtSourceConfigDialog;
import com.selroria.sync.ui.SyncSourceRegistry;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the configuration dialog for the source.
 */
class ShowDetailsListener extends SelectionAdapter {

	final ImportPage parentView;

	private final ExternalContactSource source;

	ShowDetailsListener(ImportPage parentView, ExternalContactSource source) {
		super();
		this.parentView = parentView;
		this.source = source;
	}

	/** 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {
		// The editor is looked up by the source's type, so the dialog gets the editor registered
		// for that kind of source.
		ConnectionEditor editor = SyncSourceRegistry.getSource(source.getType());
		ExtSourceConfigDialog dlg = new ExtSourceConfigDialog(parentView
				.getDisplay(), source, editor);
		// A new dialog is built on every selection.
		dlg.open();
	}

}
