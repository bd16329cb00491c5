/*
 * A column of the conflict dialog: a bold header label, a checkbox list of fields and a toolbar.
 * Callers set the label, label provider, content provider and input after construction. Actions on
 * the toolbar change the checks in bulk and then call fireSynchronize, which passes the viewer to
 * every registered synchronize listener. Check changes made by clicking reach the same listeners
 * through the viewer's own check-state events. The items collection given at construction is held
 * only so that actions can read it back through getItems.
 */
package com.selroria.priv.sync.ui.resolve;

import com.selroria.internal.sync.MergeContact;
import com.selroria.ui.common.ActionToolBar;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;

public class AspectViewerComposite extends Composite {

	private Label headerLabel;
	CheckboxTableViewer viewer;
	private ActionToolBar toolBar;
	private Menu contextMenu;
	/**
	 * Holds only the listeners that get synchronizeChecks calls from fireSynchronize; the viewer
	 * keeps its own list for check-state events.
	 */
	private ArrayList listeners = new ArrayList();
	private final Collection items;
	
	public AspectViewerComposite(ResolvePanel parent, Collection items) {
		super(parent, SWT.NONE);
		this.items = items;
		
		super.setLayout(new GridLayout(1, false));
		this.setFont(parent.getFont());
		this.headerLabel = new Label(this, SWT.CENTER);
		this.headerLabel.setFont(parent.getBoldFont());
		this.headerLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		this.viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.V_SCROLL);
		this.viewer.getControl().setLayoutData(this.createViewerLayoutData());

		// addActions runs inside this constructor, so an override in a subclass runs before that
		// subclass's own constructor body and its fields.
		this.toolBar = new ActionToolBar(this, false);
		this.toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		
		
		MenuManager menuMgr = new MenuManager();
		this.contextMenu = menuMgr.createContextMenu(this.viewer.getControl());
		this.viewer.getControl().setMenu(this.contextMenu);
		
		this.addActions(this.toolBar);
	}

	
	protected void addActions(ActionToolBar toolbar) {
		toolbar.addAction(new CheckAllAction(this));
		toolbar.addAction(new IndelibleOnlyAction(this));
	}

	
	public void setLabel(String name) {
		this.headerLabel.setText(name);
	}
	
	public void setLabelProvider(LabelProvider labelProvider) {
		this.viewer.setLabelProvider(labelProvider);
		
	}

	public void setContentProvider(IStructuredContentProvider provider) {
		this.viewer.setContentProvider(provider);
	}

	public void setInput(MergeContact session) {
		this.viewer.setInput(session);
	}

	public void addFilter(ViewerFilter filter) {
		this.viewer.addFilter(filter);
	}

	public void addCheckListener(CheckSynchronizeListener listener) {
		this.viewer.addCheckStateListener(listener);
		// A null listener or a repeated one is kept out of the bulk list, so each listener gets at
		// most one synchronizeChecks call per fireSynchronize.
		if(listener!=null && !this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public CheckboxTableViewer getViewer() {
		return this.viewer;
	}

	protected void fireSynchronize() {
		// Loops over a copy, so a listener added during the loop does not change this pass.
		CheckSynchronizeListener[] ls = (CheckSynchronizeListener[]) this.listeners.toArray(new CheckSynchronizeListener[0]);
		for (int i = 0; i < ls.length; i++) {
			ls[i].synchronizeChecks(this.viewer);
		}		
	}

	private Object createViewerLayoutData() {
		GridData gridData = new GridData(GridData.FILL_BOTH);

		// A minimum of ten text lines by ten average characters; for example, a 15-pixel line
		// height gives a minimum height of 150. If the GC or font metrics fail, both stay 0 and
		// the cell has no minimum.
		int minHeight = 0;
		int minWidth = 0;
		try {
			GC gc = new GC(this);
			try {
				gc.setFont(this.getFont());
				minHeight  = gc.getFontMetrics().getHeight()*10;
				minWidth = gc.getFontMetrics().getAverageCharWidth()*10;
			} finally {
				gc.dispose();
			}
		} catch(Throwable t) {
			//ignore
		}
		
		
		gridData.minimumHeight = minHeight;
		gridData.minimumWidth = minWidth;
		return gridData;
	}
	
	public void setLayout(Layout layout) {
		super.setLayout(layout);
	}



	/**
	 * The context menu was created by a MenuManager, not as a child of this composite, so it is
	 * released here before the rest.
	 */
	public void dispose() {
		if(this.contextMenu!=null)
			this.contextMenu.dispose();
		super.dispose();
	}


	/**
	 * In the resolve dialog this is the shared list of locked fields, and the same collection is
	 * given to all three columns.
	 */
	public Collection getItems() {
		return this.items;
	}
	
	
}
