// Stands in for the host program: a progress presenter over a JFace/Eclipse progress monitor.
package com.selroria.core.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

import com.selroria.common.util.IProgressPresenter;

/**
 * Presents progress on an {@link IProgressMonitor}; a null monitor shows nothing.
 */
public class ProgressContext implements IProgressPresenter {

	protected final IProgressMonitor monitor;

	public ProgressContext(IProgressMonitor monitor) {
		this.monitor = monitor == null ? new NullProgressMonitor() : monitor;
	}

	public void beginTask(String name, int totalWork) {
		monitor.beginTask(name, totalWork);
	}

	public void setTaskName(String name) {
		monitor.setTaskName(name);
	}

	public void subTask(String name) {
		monitor.subTask(name);
	}

	public void worked(int work) {
		monitor.worked(work);
	}

	public void done() {
		monitor.done();
	}

	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	public void setCanceled(boolean canceled) {
		monitor.setCanceled(canceled);
	}

	public IProgressPresenter createSubProgressPresenter(int work) {
		return new ProgressContext(new SubProgressMonitor(monitor, work));
	}
}
