/*
 * Reports import progress as one line of status markup on the ImportContactsPanel: every message,
 * task and subtask call goes through setStatus, which puts the escaped text into a form paragraph
 * after a "Connection status:" label. Work amounts are ignored, and the cancel flag changes only
 * through setCanceled.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.actions.ProgressMonitor;
import com.selroria.ui.common.util.UIUtil;

class ImportCallback implements ProgressMonitor
{
	final ImportContactsPanel owner;
	private boolean cancelled;

	ImportCallback( final ImportContactsPanel origin ){
		this.owner = origin;
		this.cancelled = false;
	}

	public void reset() {};

	private void setStatus( final String text )
	{
		final StringBuilder formattedText = new StringBuilder();
		formattedText.append( "<form>" );
		formattedText.append( "<p>" );
		
		// The label part uses the medium font and the message part the mediumBold font, each
		// padded with spaces inside its span.
		formattedText.append( "<span font=\"medium\">" );
		formattedText.append( "Connection status: " );
		formattedText.append( " </span> " );
		
		formattedText.append( "<span font=\"mediumBold\"> " );
		formattedText.append( UIUtil.escapeAngles( text ) );
		formattedText.append( " </span> " );
		formattedText.append( "</p>" );
		formattedText.append( "</form>" );

		owner.setStatusText( formattedText.toString() );
	}

	public void setErrorMessage( final String message ) {
		setStatus( message );
	}
	
	public void setMessage( final String message ) {
		setStatus( message );
	}
	
	public void beginTask( final String name, int totalWork ) {
		setStatus( name );
	}

	/**
	 * done always replaces the last status with a fixed text, even when that status was an error
	 * message.
	 */
	public void done() {
		setStatus( "Import finished" );
	}

	public void internalWorked( double work ) {}

	public boolean isCanceled() {
		return cancelled;
	}

	public void setCanceled( boolean value ) {
		cancelled = value;
	}

	public void setTaskName( String name ) {
		setStatus( name );
	}

	public void subTask( String name ) {
		setStatus( name );
	}

	public void worked( int work ) {}

}
