package com.selroria.priv.sync.ui;

import static com.selroria.priv.sync.ui.panel.SyncPanel.LINK_IMPORT;

import com.selroria.common.util.ThreadUtil;
import com.selroria.internal.sync.ExternalContactSource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Starts an import from a given external source.
 *
 */
class ImportSourceListener extends SelectionAdapter
{
	final ImportPage panel;
	private final ExternalContactSource source;
	
	ImportSourceListener( ImportPage panel, ExternalContactSource source)  {
		this.panel = panel;
		this.source = source;
	}
	
	/**
	 * Starts the import in the thread pool, unless the source does not
	 * support or is restricted from importing.
	 * @param event
	 */
	public void widgetSelected( SelectionEvent event )
	{
		// Set before the checks so the page reports import wording.
		panel.setState( (byte) 1 );	// importing
		
		// A source without import support is reported first, whatever its settings say.
		if( !source.canImport() ) {
			panel.setMessage( "This external source does not support import" );
		}
		else if( source.getSettings() != null 
				  && source.getSettings().getContactsInclusionMode() < LINK_IMPORT )
		{
			// Reached only when settings are non-null and the inclusion mode is below LINK_IMPORT.
			// Null settings do not block the import.
			panel.setMessage( "You have restricted this source from importing" );
		}
		else {
			// Runs off the UI thread.
			ThreadUtil.submitToThreadPool( new ImportJob( this, source ) );
		}
	}
}
