// Stands in for the host program's UI framework: a composite holding a list pane.
package com.selroria.ui.list;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;

/**
 * A composite laid out by {@link #createLayout()} whose control the subclass creates in
 * {@link #createControl(Composite)}, typically a list pane from {@link #createListPane(Composite)}.
 */
public abstract class ListPaneComposite extends Composite {

	public ListPaneComposite(Composite parent) {
		super(parent, SWT.NONE);
		UIUtil.getToolkit().adapt(this);
		setLayout(createLayout());
		createControl(this);
	}

	/** A fill layout with margins. */
	protected Layout createLayout() {
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		return layout;
	}

	protected abstract Composite createControl(Composite parent);

	/**
	 * A pane with a multi-selection list of entries.
	 */
	protected Composite createListPane(Composite parent) {
		Composite pane = UIUtil.getToolkit().createComposite(parent);
		pane.setLayout(new GridLayout(1, false));
		List list = new List(pane, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 80;
		list.setLayoutData(data);
		return pane;
	}
}
