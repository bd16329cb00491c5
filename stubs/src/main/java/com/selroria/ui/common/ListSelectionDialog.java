// Stands in for the host program's UI framework: a dialog listing objects to confirm.
package com.selroria.ui.common;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog with a message over a list of objects, for the user to accept (OK) or refuse
 * (Cancel).
 */
public class ListSelectionDialog extends Dialog {

	private final String title;

	private String message;

	private Object[] initialObjects = new Object[0];

	private ILabelProvider labelProvider;

	public ListSelectionDialog(Shell parent, String title) {
		super(parent);
		this.title = title;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setInitialObjects(Object[] objects) {
		this.initialObjects = objects;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite)super.createDialogArea(parent);
		if (message != null) {
			Label label = new Label(area, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.widthHint = 400;
			label.setLayoutData(data);
		}
		TableViewer viewer = new TableViewer(area, SWT.BORDER | SWT.V_SCROLL);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		if (labelProvider != null) {
			viewer.setLabelProvider(labelProvider);
		}
		viewer.setInput(initialObjects);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		viewer.getControl().setLayoutData(data);
		return area;
	}
}
