/*
 * Modal dialog around a ResolvePanel for one merge session. When OK is pressed it stores the
 * panel's resolution so that getResolution still works after the dialog has closed.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.ResolutionSelection;
import com.selroria.sync.ui.Messages;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ResolveDuplicateDialog extends Dialog {

	private ResolvePanel panel;
	private final MergeContact session;
	private ResolutionSelection resolution;

	public ResolveDuplicateDialog(Shell shell,MergeContact session) {
		super(shell);
		this.session = session;
		// Adds RESIZE to the default dialog style so the three columns can be made larger.
		this.setShellStyle(this.getShellStyle()|SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		shell.setText(Messages.getString("ResolveDuplicateDialog.WindowText")); //$NON-NLS-1$
		shell.setImage(ImageUtil.getCommonImage("address.gif")); //$NON-NLS-1$
		super.configureShell(shell);
	}
	
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		// FillLayout makes the single panel take the whole dialog area.
		composite.setLayout(new FillLayout());
		
		
		this.panel = new ResolvePanel(composite,session);
		return composite;
	}

	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the panel.
		this.resolution = this.panel.getResolution();
		super.okPressed();
	}
	
	
	/**
	 * Null unless the dialog was closed with OK.
	 */
	public ResolutionSelection getResolution() {
		return this.resolution;
	}
	
}
