// Stands in for the host program: presenters for progress monitors.
package com.selroria.core.progress;

import org.eclipse.core.runtime.IProgressMonitor;

import com.selroria.common.util.IProgressPresenter;

public final class ProgressPresenters {

	private ProgressPresenters() {
	}

	/**
	 * A presenter on the monitor; null gives a presenter that shows nothing.
	 */
	public static IProgressPresenter forMonitor(IProgressMonitor monitor) {
		return new ProgressContext(monitor);
	}
}
