package com.selroria.internal.sync;

/**
 * Progress of a many-source import, told which source is being imported.
 */
public interface SyncProgress {

	public void subTask(String name);

}
