// Stands in for the host program: the progress presenter helper under a second name.
package com.selroria.core.progress;

import org.eclipse.core.runtime.IProgressMonitor;

import com.selroria.common.util.IProgressPresenter;

public final class ProgressPresenterFactory {

	private ProgressPresenterFactory() {
	}

	/** Same as {@link ProgressPresenters#forMonitor(IProgressMonitor)}. */
	public static IProgressPresenter create(IProgressMonitor monitor) {
		return ProgressPresenters.forMonitor(monitor);
	}
}
