package com.selroria.internal.sync;

import com.selroria.sync.SyncException;

/**
 * Exception thrown when something goes wrong during an export.
 */
public class ExportException extends SyncException
{
	/**
	 * Uses the generic export bundle key, so callers only supply the detail message.
	 */
	public ExportException( String message )
	{
		this( "sync.error.export", message );
	}

	public ExportException( String bundleKey, String message )
	{
		super( bundleKey, message );
	}

	/**
	 * The key and the cause arrive as given; the message is the cause's.
	 */
	public ExportException( String bundleKey, Throwable cause )
	{
		super( bundleKey, cause );
	}

	public ExportException( String bundleKey, String message, Throwable cause )
	{
		super( bundleKey, message, cause );
	}

	/**
	 * Wraps a cause under the generic export bundle key; the message comes from the superclass
	 * handling of the cause.
	 */
	public ExportException( Throwable th )
	{
		super( "sync.error.export", th );
	}

	private static final long serialVersionUID = 6776544928136576819L;
}
