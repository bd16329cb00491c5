package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;

/**
 * Progress of a many-source import that hands out a share of itself to each source.
 */
public interface ProgressPresenterFactory extends IProgressPresenter, SyncProgress {

	public ProgressPresenterFactory createSubPresenter(int worked);

}
