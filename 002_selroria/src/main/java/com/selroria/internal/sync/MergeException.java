package com.selroria.internal.sync;

import com.selroria.sync.SyncException;

/**
 * Merger exception.
 */
public class MergeException extends SyncException {
	/**
	 * Uses the generic merge bundle key, so callers only supply the detail message.
	 */
	public MergeException( String message ) {
		this( "sync.error.merge", message );
	}

	public MergeException( String bundleKey,
						   String message ) {
		super( bundleKey, message );
	}

	/**
	 * The key and the cause arrive as given; the message is the cause's.
	 */
	public MergeException( String bundleKey, Throwable th ) {
		super( bundleKey, th );
	}

	public MergeException( String bundleKey,
						   String message,
						   Throwable th ) {
		super( bundleKey, message, th );
	}

	private static final long serialVersionUID = 4891992935029763089L;
}
