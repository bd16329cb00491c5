package com.selroria.sync;

/**
 * Base of the sync errors. The error code is a message bundle key (for example
 * <code>sync.error.merge</code>, or <code>sync.operation.cancelled</code> when the user cancelled);
 * the message is the text shown to the user.
 */
public class SyncException extends RuntimeException {

	/**
	 * The bundle key passed as key. It is never changed after construction.
	 */
	private final String errorCode;

	public SyncException(String key, String message) {
		super(message);
		this.errorCode = key;
	}

	public SyncException(String key, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = key;
	}

	/**
	 * The message is the cause's message.
	 */
	public SyncException(String key, Throwable cause) {
		// A null cause gives a null message.
		super(cause == null ? null : cause.getLocalizedMessage(), cause);
		this.errorCode = key;
	}

	public String getErrorCode() {
		return errorCode;
	}

	private static final long serialVersionUID = -2748103923459164542L;
}
