package com.selroria.internal.sync.actions;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This interface defines a progress monitor that extends the platform
 * {@link IProgressMonitor} with message reporting.
 */
public interface ProgressMonitor extends IProgressMonitor {
	/**
	 * Sets the progress description message.
	 */
	public void setMessage(String msg);

	/**
	 * Sets the progress description error message.
	 */
	public void setErrorMessage(String errorMsg);

	/**
	 * Reset the progress monitor.
	 */
	public void reset();
}
