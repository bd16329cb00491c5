/*
 * Adapts an ItemPair for the field's label provider. The contact's item is used where the pair has
 * one, otherwise the external item. If the pair has no contact item, the field is found in the
 * field registry by the external item's type. A pair with neither item throws on either call.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.priv.sync.ItemPair;
import com.selroria.ui.common.widget.IContactItemWidgetFactory;

class LabelProviderInput implements  IContactItemWidgetFactory.ILabelProviderInput {
	final ContactItemLabelProvider outerProvider;
	private final ItemPair item;

	LabelProviderInput(ContactItemLabelProvider outerProvider, ItemPair item) {
		this.outerProvider = outerProvider;
		this.item = item;
	}

	/**
	 * The contact's item where the field has one, otherwise the external item.
	 */
	public IContactItemValue getRawContactDetail() {
		if (this.item.getDetailItem() != null)
			return this.item.getDetailItem().getData();
		return this.item.getExternalItem().getItemValue();
	}

	public IContactField getContactField() {
		if (this.item.getDetailItem() != null)
			return this.item.getDetailItem().getContactField();
		return ContactFieldRegistry.getInstance().getField(this.item.getExternalItem().getItemType());
	}
}
