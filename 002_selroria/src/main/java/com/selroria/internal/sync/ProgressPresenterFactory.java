package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;

/**
 * Progress of a many-source import: a presenter for each source, and shares of itself for the
 * steps before.
 */
public interface ProgressPresenterFactory extends IProgressPresenter {

	public IProgressPresenter getPresenter(ExternalContactSource source);

	/**
	 * The returned factory reports as worked units of this one's task.
	 */
	public ProgressPresenterFactory createSubPresenter(int worked);

}
