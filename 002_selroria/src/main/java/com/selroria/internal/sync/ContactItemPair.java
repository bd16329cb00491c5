package com.selroria.internal.sync;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.sync.IExternalContactItem;

/**
 * An external contact item together with the contact detail item it matched.
 */
public interface ContactItemPair {

	/**
	 * The external side of the match; getDetailItem gives the local item it matched.
	 */
	public IExternalContactItem getExternalItem();

	public IContactDetailItem getDetailItem();

}
