// Stands in for the host program: a progress presenter that shows nothing.
package com.selroria.common.util;

/**
 * Presenter that reports nowhere; it only keeps the cancel flag.
 */
public class NullProgressPresenter implements IProgressPresenter {

	private volatile boolean canceled;

	public NullProgressPresenter() {
	}

	public void beginTask(String name, int totalWork) {
	}

	public void setTaskName(String name) {
	}

	public void subTask(String name) {
	}

	public void worked(int work) {
	}

	public void done() {
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public IProgressPresenter createSubProgressPresenter(int work) {
		return this;
	}
}
