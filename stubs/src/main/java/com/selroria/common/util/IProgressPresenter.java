// Stands in for the host program: its progress reporting interface.
package com.selroria.common.util;

/**
 * Reports the progress of a long task; the host adapts it to a JFace progress monitor.
 */
public interface IProgressPresenter {

	void beginTask(String name, int totalWork);

	void setTaskName(String name);

	void subTask(String name);

	void worked(int work);

	void done();

	boolean isCanceled();

	void setCanceled(boolean canceled);

	/**
	 * A presenter for a part of this task that takes up <code>work</code> units of it.
	 */
	IProgressPresenter createSubProgressPresenter(int work);
}
