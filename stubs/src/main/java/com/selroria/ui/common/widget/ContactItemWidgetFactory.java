// Stands in for the host program's UI framework: the widgets for the values of a contact field.
package com.selroria.ui.common.widget;

import com.selroria.core.value.IContactItemValue;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The factory for fields whose values show as their display text, with the field's icon.
 */
public class ContactItemWidgetFactory implements IContactItemWidgetFactory {

	public ILabelProvider getLabelProvider() {
		return new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof ILabelProviderInput) {
					IContactItemValue value = ((ILabelProviderInput)element).getRawContactDetail();
					return value == null ? "" : value.getDisplayValue();
				}
				return super.getText(element);
			}

			public Image getImage(Object element) {
				if (element instanceof ILabelProviderInput) {
					return ImageUtil.getItemIcon(((ILabelProviderInput)element).getContactField());
				}
				return null;
			}
		};
	}
}
