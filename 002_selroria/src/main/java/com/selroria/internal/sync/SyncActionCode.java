package com.selroria.internal.sync;

/**
 * Possible action to take during sync
 */
public enum SyncActionCode {
	/**
	 * NONE leaves the contact as it is; ADD adds it.
	 */
	NONE,
	ADD
}
