// Stands in for the host program's UI framework: contact cells with a tool tip of their details.
package com.selroria.ui.contact;

import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;

import java.util.Iterator;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a contact as the contact label provider does, with the contact's details, one per line,
 * as the cell's tool tip.
 */
public class ContactTooltipLabelProvider extends CellLabelProvider {

	private final ContactLabelProvider labelProvider;

	/**
	 * @param viewer the viewer whose cells get tool tips; null when the provider is only asked
	 *            directly
	 */
	public ContactTooltipLabelProvider(ColumnViewer viewer, ContactLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		if (viewer != null) {
			ColumnViewerToolTipSupport.enableFor(viewer);
		}
	}

	public void update(ViewerCell cell) {
		cell.setText(labelProvider.getText(cell.getElement()));
		cell.setImage(labelProvider.getImage(cell.getElement()));
	}

	public Image getToolTipImage(Object element) {
		return labelProvider.getImage(element);
	}

	public String getToolTipText(Object element) {
		if (!(element instanceof Contact)) {
			return null;
		}
		StringBuilder text = new StringBuilder(labelProvider.getText(element));
		for (Iterator it = ((Contact)element).getContactDetailItems().iterator(); it.hasNext();) {
			IContactDetailItem item = (IContactDetailItem)it.next();
			text.append('\n').append(item.getContactField().getLabel()).append(": ")
					.append(item.getData().getDisplayValue());
		}
		return text.toString();
	}

	public void dispose() {
		labelProvider.dispose();
		super.dispose();
	}
}
