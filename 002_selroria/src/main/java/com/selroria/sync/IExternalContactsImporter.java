package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

/**
 * Reads the contacts of an external source.
 */
public interface IExternalContactsImporter {

	/**
	 * Reads the contacts changed since <code>pastMillis</code> (0 reads all of them).
	 */
	public Collection<IExternalContact> fetch(long pastMillis, IProgressPresenter progress) throws FetchException;

	/**
	 * Called by the creator of the importer once fetching is over.
	 */
	public void dispose();
}
