// Stands in for the host program's UI framework: a busy indicator with a status line.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * A status line with a bar that runs while the panel is active. The input is shown as the status
 * text.
 */
public class StatusLabelPanel {

	private final Composite composite;

	private final ProgressBar bar;

	private final Label label;

	public StatusLabelPanel(Composite parent, int style) {
		composite = UIUtil.getToolkit().createComposite(parent, style);
		composite.setLayout(new GridLayout(2, false));
		bar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		GridData barData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		barData.widthHint = 80;
		bar.setLayoutData(barData);
		bar.setVisible(false);
		label = UIUtil.getToolkit().createLabel(composite, "");
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public Control getControl() {
		return composite;
	}

	public void setVisible(boolean visible) {
		composite.setVisible(visible);
	}

	/** Runs the bar while active. */
	public void setActive(boolean active) {
		bar.setVisible(active);
	}

	/** Shows the input as the status text; null clears it. */
	public void setInput(Object input) {
		label.setText(input == null ? "" : input.toString());
		composite.layout(true);
	}
}
