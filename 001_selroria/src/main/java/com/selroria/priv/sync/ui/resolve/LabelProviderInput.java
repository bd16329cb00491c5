package com.selroria.priv.sync.ui.resolve;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.MatchedField;
import com.selroria.ui.common.widget.IContactItemWidgetFactory;

/**
 * Exposes only the right item's value and field to the delegate label provider.
 */
class LabelProviderInput implements  IContactItemWidgetFactory.ILabelProviderInput {
	final ContactItemLabelProvider outerProvider;
	private final MatchedField item;

	LabelProviderInput(ContactItemLabelProvider outerProvider, MatchedField item) {
		this.outerProvider = outerProvider;
		this.item = item;
	}

	public IContactItemValue getRawContactDetail() {
		// Throws if the matched field has no right item.
		return this.item.getRightItem().getData();
	}

	public IContactField getContactField() {
		return this.item.getRightItem().getContactField();
	}
}
