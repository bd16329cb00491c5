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
	 * @param contact
	 *            the contact
	 * @param matchType
	 *            how the match was made, passed on to MergeContact
	 * @param strategy
	 *            the strategy to use
	 * @param source
	 *            the merge source
	 * @param filter
	 *            the filter to use
	 * @param orphanFilter
	 *            accepts the unmatched internal items that become orphans
	 * @param progress
	 *            the progress presenter
	 */
	public void execute(final SyncContact contact, final byte matchType, MergeStrategy strategy, MergeSource source, ContactFilter filter, final DetailItemFilter orphanFilter,
			final IProgressPresenter progress);
}
