/*
 * Contract for running a sync with an importer and a merge strategy. It also holds the item-match
 * bounds 40 and 70 that ContactMatcher passes to its item query.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.priv.sync.MergeStrategy;
import com.selroria.sync.IExternalContactsImporter;

public interface ContactSyncTask {

	public void runSync(IExternalContactsImporter importer, MergeStrategy strategy, long pastMillis, IProgressPresenter progress);

	public static final short ITEM_MATCH_MIN = 40;

	public static final short ITEM_MATCH_MAX = 70;
}
