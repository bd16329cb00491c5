/*
 * Wraps an optional config panel: each call goes to the delegate when one was given, and otherwise
 * falls back to a built-in behaviour. With no delegate, the label is empty, listeners and focus
 * requests are dropped, and the pane is one wrapped label. In that case synchroniseToData hands
 * back whatever synchroniseFromData last stored, so the source's configuration string survives the
 * dialog unchanged.
 */
package com.selroria.priv.sync.ui;

import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Forwards to the panel of another sync source UI factory. Without one, the pane says that there is
 * nothing to configure and the configuration string is kept as it was.
 */
public class DelegatingSyncSourceConfigPanel implements ISyncSourceConfigPanel {
	private final ISyncSourceConfigPanel delegate;

	/**
	 * Read and written only when there is no delegate; it stays null until synchroniseFromData is
	 * first called, so synchroniseToData returns null before that.
	 */
	private String configString;

	public DelegatingSyncSourceConfigPanel(ISyncSourceConfigPanel delegate) {
		this.delegate = delegate;
	}

	public String getLabel() {
		return delegate == null ? "" : delegate.getLabel(); //$NON-NLS-1$
	}

	public Composite createConfigPane(FormToolkit toolkit, Composite parent) {
		if (delegate != null) {
			return delegate.createConfigPane(toolkit, parent);
		}
		Composite pane = toolkit.createComposite(parent);
		// FillLayout makes the label take the whole pane, so the wrapped text follows the pane's
		// width.
		pane.setLayout(new FillLayout());
		toolkit.createLabel(pane, "There is nothing to configure for this connection.", SWT.WRAP);
		return pane;
	}

	public String synchroniseToData() {
		return delegate == null ? configString : delegate.synchroniseToData();
	}

	public void synchroniseFromData(String configString) {
		if (delegate == null) {
			this.configString = configString;
		} else {
			delegate.synchroniseFromData(configString);
		}
	}

	public void addDataChangedListener(IDataChangedListener listener) {
		if (delegate != null) {
			delegate.addDataChangedListener(listener);
		}
	}

	public void setFocus() {
		if (delegate != null) {
			delegate.setFocus();
		}
	}
}
