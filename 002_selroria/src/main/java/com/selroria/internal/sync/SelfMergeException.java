/*
 * Merge failure between contacts of the same store, built either from a message and cause under
 * sync.error.merge or from the two contacts and a cause.
 */
package com.selroria.internal.sync;

import com.selroria.core.model.LocalContact;

/**
 * An exception that occurs during self-merging of contacts (duplicates).
 */
public class SelfMergeException extends MergeException {
	public SelfMergeException( String message,
							   Throwable th ) {
		super( "sync.error.merge", message, th );
	}

	public SelfMergeException( LocalContact contact1,
							   LocalContact contact2,
							   Throwable th ) {
		// Uses key sync.error.generic. For contacts with identifiers A and B and a cause message
		// "disk full", the message reads "Error merging contacts: A, B: disk full". th must be
		// non-null.
		super(
				"sync.error.generic",
				"Error merging contacts: " +
						contact1.getPersonalIdentifier() +
						", " +
						contact2.getPersonalIdentifier() +
						( ( th.getLocalizedMessage() == null ) ? "" : ( ": " + th.getLocalizedMessage() ) ),
				th );
	}

	private static final long serialVersionUID = 3170659008012172087L;
}
