// Stands in for the host program's UI framework: a table with a filter field and a button row.
package com.selroria.ui.table;

import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.viewer.ColumnSorter;
import com.selroria.ui.widgets.ViewerPanel;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A filter field over a table over a button row with an info label. The subclass makes the viewer
 * ({@link #createViewer()}, by default a table in {@link #tableArea} with the subclass's label and
 * content providers, columns and sort column) and reacts to the filter ({@link #modifyText}) and
 * to keys ({@link #handleKeyEvent}).
 */
@SuppressWarnings("deprecation")
public abstract class BaseTablePanel extends ViewerPanel implements ModifyListener {

	protected Text filterText;

	protected Composite tableArea;

	protected Composite buttonArea;

	protected Label infoLabel;

	/** How many rows may be chosen at once. */
	protected final int selectionLimit;

	protected final boolean checkable;

	private final Composite control;

	/**
	 * @param features the host's feature bits; the stand-in always has the filter field and the
	 *            button row
	 * @param selectionLimit 1 for a single-selection table
	 * @param checkable whether the default table has check boxes
	 */
	public BaseTablePanel(Composite parent, int features, int selectionLimit, boolean checkable) {
		this.selectionLimit = selectionLimit;
		this.checkable = checkable;
		FormToolkit toolkit = UIUtil.getToolkit();
		control = toolkit.createComposite(parent);
		control.setLayout(new FormLayout());

		filterText = toolkit.createText(control, "", SWT.SINGLE | SWT.SEARCH);
		filterText.setMessage("Filter");
		tableArea = toolkit.createComposite(control);
		tableArea.setLayout(new FillLayout());
		buttonArea = toolkit.createComposite(control);
		buttonArea.setLayout(new FormLayout());
		infoLabel = toolkit.createLabel(buttonArea, "");

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		filterText.setLayoutData(data);
		data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		buttonArea.setLayoutData(data);
		data = new FormData();
		data.top = new FormAttachment(filterText, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		data.bottom = new FormAttachment(buttonArea, -5);
		tableArea.setLayoutData(data);

		viewer = createViewer();
		filterText.addModifyListener(this);
		postCreate();
	}

	public Control getControl() {
		return control;
	}

	/**
	 * A table in the table area with the subclass's providers and columns, sorted by its sort
	 * column.
	 */
	protected TableViewer createViewer() {
		int style = SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION | (selectionLimit == 1 ? SWT.SINGLE : SWT.MULTI)
				| (checkable ? SWT.CHECK : SWT.NONE);
		TableViewer tableViewer = new TableViewer(UIUtil.getToolkit().createTable(tableArea, style));
		tableViewer.getTable().setLayout(new TableLayout());
		createColumns(tableViewer);
		tableViewer.setContentProvider(getContentProvider());
		tableViewer.setLabelProvider(createLabelProvider());
		if (getSortColumn() >= 0) {
			ColumnSorter sorter = new ColumnSorter(tableViewer, null);
			tableViewer.setSorter(sorter);
			sorter.setSortColumn(getSortColumn(), true);
		}
		return tableViewer;
	}

	/**
	 * Adds a column with the header text and image and the layout data.
	 */
	protected TableViewerColumn createColumn(TableViewer tableViewer, String text, Image image,
			ColumnLayoutData layoutData, int style) {
		TableViewerColumn column = new TableViewerColumn(tableViewer, style);
		column.getColumn().setText(text);
		column.getColumn().setImage(image);
		((TableLayout)tableViewer.getTable().getLayout()).addColumnData(layoutData);
		return column;
	}

	/**
	 * Called by the table's key listener.
	 */
	public void onKeyPressed(KeyEvent event) {
		handleKeyEvent(event);
	}

	protected abstract void handleKeyEvent(KeyEvent event);

	protected abstract void setInput(Object input);

	protected abstract ITableLabelProvider createLabelProvider();

	protected abstract IContentProvider getContentProvider();

	protected abstract void createColumns(TableViewer tableViewer);

	/** The column to sort by; -1 for none. */
	protected abstract int getSortColumn();

	/** Called once the panel is built. */
	protected abstract void postCreate();

	/** Called when the filter text changes. */
	public abstract void modifyText(ModifyEvent event);

	public abstract void setFocus();
}
