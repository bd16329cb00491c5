// Stands in for the host program's UI framework: the widgets for the values of a contact field.
package com.selroria.ui.common.widget;

import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.IContactItemValue;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Makes the widgets that show and edit the values of a contact field; a field holds its factory as
 * its editor factory.
 */
public interface IContactItemWidgetFactory {

	/**
	 * A label provider for {@link ILabelProviderInput}s.
	 */
	ILabelProvider getLabelProvider();

	/**
	 * What the label provider is given: a value and its field.
	 */
	public interface ILabelProviderInput {

		IContactItemValue getRawContactDetail();

		IContactField getContactField();
	}
}
