package com.selroria.sync;

/**
 * Thrown by an importer when the external contacts can not be read.
 */
public class FetchException extends SyncException {

	/**
	 * The error code is always sync.error.import, and the message is the cause's message.
	 */
	public FetchException(Throwable cause) {
		super("sync.error.import", cause);
	}

	private static final long serialVersionUID = 3356791238470193522L;
}
