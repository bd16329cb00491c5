// Stands in for the host program's UI framework: the table of a contact's details.
package com.selroria.ui.contact;

import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.value.StringValue;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The details of a contact, one row each: the field (with the qualifier) and the value. Fields the
 * program keeps for itself are left out. While editable, a value is edited in place and stored in
 * its item.
 */
public class ContactDetailsTable extends Composite {

	private final TableViewer viewer;

	private boolean editable;

	public ContactDetailsTable(Composite parent, int style, Contact contact, boolean editable) {
		super(parent, style);
		this.editable = editable;
		UIUtil.getToolkit().adapt(this);
		setLayout(new FillLayout());
		viewer = new TableViewer(UIUtil.getToolkit().createTable(this, SWT.SINGLE | SWT.FULL_SELECTION));
		TableLayout layout = new TableLayout();
		viewer.getTable().setLayout(layout);
		viewer.setContentProvider(ArrayContentProvider.getInstance());

		TableViewerColumn field = new TableViewerColumn(viewer, SWT.LEFT);
		layout.addColumnData(new ColumnWeightData(35));
		field.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				IContactDetailItem item = (IContactDetailItem)element;
				String label = item.getContactField().getLabel();
				return item.getQualifier() == null ? label : label + " (" + item.getQualifier() + ")";
			}
		});

		TableViewerColumn value = new TableViewerColumn(viewer, SWT.LEFT);
		layout.addColumnData(new ColumnWeightData(65));
		value.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				IContactDetailItem item = (IContactDetailItem)element;
				return item.getData() == null ? "" : item.getData().getDisplayValue();
			}
		});
		value.setEditingSupport(new ValueEditingSupport(viewer));

		setInput(contact);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Shows the details of the contact; anything else empties the table.
	 */
	public void setInput(Object input) {
		List<IContactDetailItem> items = new ArrayList<IContactDetailItem>();
		if (input instanceof Contact) {
			for (Iterator it = ((Contact)input).getContactDetailItems().iterator(); it.hasNext();) {
				IContactDetailItem item = (IContactDetailItem)it.next();
				if (!item.getContactField().isInternalField()) {
					items.add(item);
				}
			}
		}
		viewer.setInput(items);
	}

	private class ValueEditingSupport extends EditingSupport {

		private final TextCellEditor editor;

		ValueEditingSupport(TableViewer viewer) {
			super(viewer);
			editor = new TextCellEditor(viewer.getTable());
		}

		protected boolean canEdit(Object element) {
			return editable;
		}

		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		protected Object getValue(Object element) {
			IContactDetailItem item = (IContactDetailItem)element;
			return item.getData() == null ? "" : item.getData().getDisplayValue();
		}

		protected void setValue(Object element, Object value) {
			((IContactDetailItem)element).setData(new StringValue((String)value));
			getViewer().update(element, null);
		}
	}
}
