package com.selroria.internal.sync;

/**
 * A source taking part in a many-source import.
 */
public interface SyncFacade {

	/**
	 * The name of the source this facade stands for in the import.
	 */
	public String getName();

}
