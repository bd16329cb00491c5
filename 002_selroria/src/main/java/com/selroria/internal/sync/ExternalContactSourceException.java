package com.selroria.internal.sync;

/**
 * Internal exception used when something's wrong with the external source.
 */
public class ExternalContactSourceException extends Exception {
	/**
	 * Checked exception for external source problems; the message is passed through unchanged.
	 */
	public ExternalContactSourceException( String message ) {
		super( message );
	}

	public ExternalContactSourceException( String message,
										   Exception ex ) {
		super( message, ex );
	}

	private static final long serialVersionUID = -8436018921873308611L;
}
