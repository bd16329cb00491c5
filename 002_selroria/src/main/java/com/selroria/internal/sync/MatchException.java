/*
 * Matching failure carrying a resource bundle key, a message and an optional cause; the
 * message-only constructor uses the key sync.error.match.
 */
package com.selroria.internal.sync;

import com.selroria.sync.SyncException;

/**
 * Exception indicating that contacts could not be matched.
 */
public class MatchException extends SyncException {
	public MatchException( String message ) {
		super( "sync.error.match", message );
	}

	public MatchException( String key,
						   String message ) {
		super( key, message );
	}

	public MatchException( String key,
						   Throwable t ) {
		// Uses the cause's localized message, or an empty string when the cause or its message is
		// null.
		super( key, ( t != null && t.getLocalizedMessage() != null ) ? t.getLocalizedMessage() : "", t );
	}

	public MatchException( String key,
						   String message,
						   Throwable t ) {
		super( key, message, t );
	}

	private static final long serialVersionUID = 1604626026646721745L;
}
