// Stands in for the host program's UI framework: the button row under a panel's content.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A row of buttons at the bottom of a panel.
 */
public class ButtonBar extends Composite {

	public ButtonBar(Composite parent) {
		super(parent, SWT.NONE);
		UIUtil.getToolkit().adapt(this);
		setLayout(new RowLayout(SWT.HORIZONTAL));
	}
}
