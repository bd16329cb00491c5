/*
 * Matching failure with key sync.error.match and the message "Error matching contacts", followed
 * by ": " and the cause's localized message when it has one; the cause must be non-null.
 */
package com.selroria.internal.sync;

/**
 * Exception thrown by the self-matching process.
 *
 * @see ContactDuplicateFinder
 */
public class SelfMatchException extends MatchException {
	public SelfMatchException( Throwable cause ) {
		super( "sync.error.match",
			   "Error matching contacts" +
					   ( ( cause.getLocalizedMessage() == null ) ? "" : ( ": " + cause.getLocalizedMessage() ) ),
			   cause );
	}

	private static final long serialVersionUID = -6580535272164174994L;
}
