// Stands in for the host program's UI framework: how contacts are labelled.
package com.selroria.ui.contact;

import com.selroria.core.model.Contact;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels a contact by its personal identifier, with the contact image, in every column.
 */
public class ContactLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getText(Object element) {
		if (element instanceof Contact) {
			String name = ((Contact)element).getPersonalIdentifier();
			return name == null ? "" : name;
		}
		return super.getText(element);
	}

	public Image getImage(Object element) {
		return element instanceof Contact ? ImageUtil.getCommonImage("address.gif") : null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return getText(element);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return columnIndex == 0 ? getImage(element) : null;
	}
}
