/*
 * Contract for importing the contacts of an external source as a collection of sync actions while
 * reporting progress to a presenter.
 */
package com.selroria.priv.sync.merge;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncContactFactory;

import java.util.Collection;

public interface ContactImportSource {

	Collection importContacts(ExternalContactSource source, long pastMillis, SyncContactFactory contactFactory, String taskName, IProgressPresenter progress);
}
