/*
 * Supplies a many-source import with progress reporting that shows nothing: each per-source
 * presenter and each sub-presenter is a new no-op instance.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;

/**
 * ProgressPresenterFactory that reports nothing.
 */
public class NullSyncPresenter extends NullProgressPresenter implements ProgressPresenterFactory {

	public IProgressPresenter getPresenter(ExternalContactSource source) {
		return new NullProgressPresenter();
	}

	/**
	 * The worked share is ignored, and the returned factory is not tied to this one.
	 */
	public ProgressPresenterFactory createSubPresenter(int worked) {
		return new NullSyncPresenter();
	}

}
