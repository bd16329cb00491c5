// Stands in for the host program: the contact store as the sync reads and changes it.
package com.selroria.core.contact;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.model.LocalContact;

/**
 * The host's contact store: contacts by id or personal identifier, written back on flush.
 */
public interface ContactFlushTarget extends ContactLookup, ContactFlushable {

	/** Flushes, reporting to the presenter under the task name. */
	void flush(String taskName, IProgressPresenter presenter);

	ContactSet getContacts();

	/**
	 * The contact of the personal identifier; a new contact of that identifier when there is
	 * none (always for a null identifier), written at the next flush.
	 */
	LocalContact getContact(String personalIdentifier);

	/** Same as {@link #findContact(int)}. */
	LocalContact getContact(int id);

	/**
	 * Takes the contact out of the store; its rows (and its group memberships) are deleted at the
	 * next flush.
	 */
	void removeContact(LocalContact contact);
}
