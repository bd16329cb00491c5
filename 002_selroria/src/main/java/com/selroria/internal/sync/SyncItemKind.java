package com.selroria.internal.sync;

/**
 * The side of a sync that a proposed action's record comes from.
 */
public enum SyncItemKind {
	/**
	 * Records read from an external source; this is the only side defined.
	 */
	EXTERNAL
}
