// Stands in for the host program: the failure of a storage operation.
package com.selroria.common.storage;

/**
 * Thrown when the host's storage fails. Unchecked: callers catch it around calls that declare
 * nothing.
 */
public class StorageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StorageException(String message) {
		super(message);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
