/*
 * Opens a save dialog that starts from the path already typed in the export dialog's path field,
 * and writes the file the user picks back into that field.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;

/**
 * "Browse..." button of the export dialog: picks the file to export to.
 */
class BrowseFileListener extends SelectionAdapter {

	final ExportContactsDialog owner;

	private final Button button;

	BrowseFileListener(ExportContactsDialog owner, Button button) {
		super();
		this.owner = owner;
		this.button = button;
	}

	public void widgetSelected(SelectionEvent e) {
		FileDialog dialog = new FileDialog(button.getShell(), SWT.SAVE);
		dialog.setText("Export to");
		dialog.setFileName(owner.filePathText.getText());

		// FileDialog.open returns null when the user cancels; only a selected path that passes the
		// check replaces the field's text.
		String selectedPath = dialog.open();
		if (!StringUtil.isNull(selectedPath)) {
			owner.filePathText.setText(selectedPath);
		}
	}
}
