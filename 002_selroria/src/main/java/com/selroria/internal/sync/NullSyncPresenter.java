package com.selroria.internal.sync;

import com.selroria.common.util.NullProgressPresenter;

/**
 * ProgressPresenterFactory that reports nothing.
 */
public class NullSyncPresenter extends NullProgressPresenter implements ProgressPresenterFactory {

	public ProgressPresenterFactory createSubPresenter(int worked) {
		return new NullSyncPresenter();
	}

}
