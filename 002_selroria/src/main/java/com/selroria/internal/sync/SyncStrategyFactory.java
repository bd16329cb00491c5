package com.selroria.internal.sync;

/**
 * Decides how the description of an item is merged when a matching item comes in.
 */
public interface SyncStrategyFactory {

	/**
	 * Returns the description the existing item keeps: the existing reference itself when it does
	 * not change, so callers may compare references.
	 */
	String mergeDescription(String existing, String incoming, int importerId);

}
