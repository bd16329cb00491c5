// Stands in for the host program's UI framework: sorting of a table by one of its columns.
package com.selroria.ui.viewer;

import java.util.Comparator;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the rows of a table viewer by the texts its label provider gives for one column, ascending
 * or descending.
 */
@SuppressWarnings("deprecation")
public class ColumnSorter extends ViewerSorter {

	private final TableViewer viewer;

	private final Comparator<String> comparator;

	private int column;

	private boolean ascending = true;

	/**
	 * @param comparator compares the column texts; null for the default collator
	 */
	public ColumnSorter(TableViewer viewer, Comparator<String> comparator) {
		this.viewer = viewer;
		this.comparator = comparator;
	}

	/**
	 * Sorts by the column from now on, and sorts the viewer at once.
	 */
	public void setSortColumn(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
		viewer.refresh();
	}

	@SuppressWarnings("unchecked")
	public int compare(Viewer v, Object e1, Object e2) {
		String t1 = getText(e1);
		String t2 = getText(e2);
		int result = comparator != null ? comparator.compare(t1, t2) : getComparator().compare(t1, t2);
		return ascending ? result : -result;
	}

	private String getText(Object element) {
		IBaseLabelProvider provider = viewer.getLabelProvider();
		String text = null;
		if (provider instanceof ITableLabelProvider) {
			text = ((ITableLabelProvider)provider).getColumnText(element, column);
		} else if (provider instanceof ILabelProvider) {
			text = ((ILabelProvider)provider).getText(element);
		}
		return text == null ? "" : text;
	}
}
