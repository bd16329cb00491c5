// Stands in for the host program: a detail item of a contact.
package com.selroria.core.model;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;

/**
 * One detail of a contact (an e-mail address, a phone number, ...), a row of
 * selroriaBase.contactDetailItem.
 */
public interface IContactDetailItem {

	/** The item id; assigned when the item is added, so it is known before the store is flushed. */
	int getId();

	String getContactFieldId();

	IContactField getContactField();

	String getQualifier();

	String getDescription();

	void setDescription(String description);

	IContactItemValue getData();

	void setData(IContactItemValue data);

	/** The identity of the value. */
	String getIdentity();

	/** "fieldId:identity", which is the same for items that stand for the same detail. */
	String getIdentityURIWithoutPrefix();

	Enrolment getEnrolment();

	void setEnrolment(Enrolment enrolment);

	/** The id of the source that brought the item, 0 for the user. */
	int getOwnedBy();

	void setOwnedBy(int ownedBy);

	/** Whether the item must not be deleted. */
	boolean isIndelible();

	/** Removes the item from its contact; the row and its history are written at the next flush. */
	void delete();
}
