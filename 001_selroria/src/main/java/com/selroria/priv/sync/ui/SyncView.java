package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.actions.ProgressMonitor;

/**
 * A progress monitor that can also be reset per sync run, completed and given a byte state.
 */
public interface SyncView extends ProgressMonitor {

	/**
	 * Reset the display
	 * 
	 * @param syncName String
	 */
	public void reset(String syncName);

	/**
	 * Ends the display.
	 */
	public void complete();

	/**
	 * 
	 * @param value byte
	 */
	public void setState(byte value);
}
