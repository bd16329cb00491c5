/*
 * Adapts a contact detail to the identity-item view used for duplicate matching: description and
 * qualifier pass straight through, the item type is the detail's contact field id, and the value
 * is its data.
 */
package com.selroria.internal.sync;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.IIdentityItem;
import com.selroria.core.value.IContactItemValue;

class ContactDetailIdentityItem implements IIdentityItem
{
	ContactDetailIdentityItem( IContactDetailItem cdi )
	{
		detailItem = cdi;
	}
	
	public String getDescription()
	{
		return( detailItem.getDescription() );
	}
	
	public String getItemQualifier()
	{
		return( detailItem.getQualifier() );
	}
	
	public String getItemType()
	{
		return( detailItem.getContactFieldId() );
	}
	
	public IContactItemValue getItemValue()
	{
		return( detailItem.getData() );
	}

	private IContactDetailItem detailItem;
}
