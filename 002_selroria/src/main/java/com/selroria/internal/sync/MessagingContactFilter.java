/*
 * Predicate deciding whether an external messaging contact is accepted.
 */
package com.selroria.internal.sync;

import com.selroria.sync.IExternalMessagingContact;

public interface MessagingContactFilter {

	public boolean accepts(IExternalMessagingContact contact);

}
