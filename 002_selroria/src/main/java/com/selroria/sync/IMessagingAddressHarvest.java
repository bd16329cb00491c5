package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

/**
 * Collects the addresses a messaging program has exchanged messages with.
 */
public interface IMessagingAddressHarvest {

	/**
	 * The source type this harvest was created for.
	 */
	public String getType();

	/**
	 * The name of the configured connection.
	 */
	public String getName();

	/**
	 * The addresses seen since <code>pastMillis</code> (0 for all of them), with their message
	 * counts.
	 */
	public Collection<IExternalMessagingContact> harvest(long pastMillis, IProgressPresenter progress)
			throws FetchException;
}
