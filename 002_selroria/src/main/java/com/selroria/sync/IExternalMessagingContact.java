package com.selroria.sync;

/**
 * An address found by a messaging harvest, with the number of messages sent to it, received from
 * it and received from it as junk.
 */
public interface IExternalMessagingContact extends IExternalContact {

	/**
	 * Messages sent to this address.
	 */
	public int getSentCount();

	/**
	 * Messages received from it, junk included or not as the harvest counts them.
	 */
	public int getReceivedCount();

	public int getJunkCount();
}
