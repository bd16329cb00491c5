package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.connector.RemoteConnectorRunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the connector of the source.
 */
class RunSyncActionListener extends SelectionAdapter {

	final ImportPage parentView;

	private final ExternalContactSource source;

	RunSyncActionListener(ImportPage parentView2, ExternalContactSource source) {
		super();
		this.parentView = parentView2;
		this.source = source;
	}

	/** 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {

		// run the connector for this source
		new RemoteConnectorRunner(source).run();
	}
}
