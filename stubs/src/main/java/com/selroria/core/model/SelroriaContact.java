// Stands in for the host program: a contact that the plug-ins can change.
package com.selroria.core.model;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;

/**
 * A contact of the host's store that items can be added to; changes are written when the store
 * is flushed after {@link #setDirty(boolean)}.
 */
public interface SelroriaContact extends Contact {

	/**
	 * Adds an item owned by <code>ownedBy</code> (the id of the source that brought it, 0 for the
	 * user).
	 */
	IContactDetailItem addDetailItem(IContactField field, String qualifier, IContactItemValue value, int ownedBy);

	void setDirty(boolean dirty);
}
