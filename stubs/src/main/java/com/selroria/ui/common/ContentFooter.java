// Stands in for the host program's UI framework: the footer of a panel.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The strip at the very bottom of a panel.
 */
public class ContentFooter extends Composite {

	public ContentFooter(Composite parent) {
		super(parent, SWT.NONE);
		UIUtil.getToolkit().adapt(this);
		setLayout(new FillLayout());
	}
}
