/*
 * Import failure carrying a resource bundle key, a message and an optional cause.
 */
package com.selroria.internal.sync;

import com.selroria.sync.SyncException;

/**
 * Exception thrown when something goes wrong during an import.
 */
public class ImportException extends SyncException {
	public ImportException( String bundleKey,
							String message,
							Throwable cause ) {
		super( bundleKey, message, cause );
	}

	public ImportException( String bundleKey,
							String message ) {
		super( bundleKey, message );
	}

	public ImportException( String bundleKey,
							Throwable cause ) {
		// The message is the cause's localized message, or an empty string when the cause or its
		// message is null.
		super( bundleKey,
			   ( cause == null || cause.getLocalizedMessage() == null ) ? "" : cause.getLocalizedMessage(),
			   cause );
	}

	private static final long serialVersionUID = 228173827481862297L;
}
