// Stands in for the host program's UI framework: the help link of a screen.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A "Help" link that opens the help topic of the screen it stands on.
 */
public class FormLabel {

	private final Hyperlink link;

	public FormLabel(Composite parent, final String helpContextId) {
		link = UIUtil.getToolkit().createHyperlink(parent, "Help", SWT.NONE);
		link.setBackground(parent.getBackground());
		link.setToolTipText(helpContextId);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				MessageDialog.openInformation(link.getShell(), "Help", "Help topic: " + helpContextId);
			}
		});
	}

	public Control getControl() {
		return link;
	}
}
