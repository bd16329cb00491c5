package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

/**
 * Asks the user about duplicate local contacts before an import and about the contacts an import
 * could not match unambiguously. Blocks until the user has answered; a cancel is passed back
 * through the presenter.
 */
public interface SyncCallback {

	/**
	 * @param pairs the LinkedContactPairs of duplicate local contacts, or the pending
	 *        MergeContacts of an import
	 */
	public void handleMerge(Collection pairs, IProgressPresenter presenter);

}
