package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.internal.sync.SyncContact;
import com.selroria.priv.sync.ContactFilter;
import com.selroria.priv.sync.DetailItemFilter;
import com.selroria.priv.sync.MergeSource;
import com.selroria.priv.sync.MergeStrategy;

/**
 * Interface to provide specialized implementation of execute functionality.
 */
public interface SyncExecutor {

	/**
	 * Execute the merge for the contact.
	 * 
	 * @param c
	 *            the contact
	 * @param msdsKey
	 *            the key
	 * @param s
	 *            the strategy to use
	 * @param source
	 *            the merge source
	 * @param filter
	 *            the filter to use
	 * @param mr
	 *            the merge result
	 * @param progress
	 *            the progress presenter
	 */
	public void execute(final SyncContact c, final byte msdsKey, MergeStrategy s, MergeSource source, ContactFilter filter, final DetailItemFilter mr,
			final IProgressPresenter progress);
}
