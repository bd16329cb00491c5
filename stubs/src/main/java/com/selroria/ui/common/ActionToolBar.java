// Stands in for the host program's UI framework: a tool bar of actions.
package com.selroria.ui.common;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A flat tool bar showing actions as buttons with their texts; a menu manager shows as a drop-down
 * button with the manager's menu.
 */
public class ActionToolBar extends Composite {

	private final ToolBarManager manager;

	public ActionToolBar(Composite parent, boolean vertical) {
		super(parent, SWT.NONE);
		UIUtil.getToolkit().adapt(this);
		setLayout(new FillLayout());
		manager = new ToolBarManager(SWT.FLAT | SWT.RIGHT | (vertical ? SWT.VERTICAL : SWT.HORIZONTAL));
		manager.createControl(this);
		UIUtil.getToolkit().adapt(manager.getControl());
	}

	public void addAction(IAction action) {
		add(action);
	}

	public void add(IAction action) {
		manager.add(action);
		manager.update(true);
	}

	public void add(final MenuManager menu) {
		Action dropDown = new Action(menu.getMenuText() == null ? "More" : menu.getMenuText(),
				IAction.AS_DROP_DOWN_MENU) {
			public void run() {
				Menu shown = menu.createContextMenu(manager.getControl());
				shown.setLocation(manager.getControl().toDisplay(0, manager.getControl().getSize().y));
				shown.setVisible(true);
			}
		};
		dropDown.setMenuCreator(new IMenuCreator() {
			public Menu getMenu(Control parent) {
				// The menu manager creates its menu once and owns it.
				return menu.createContextMenu(parent);
			}

			public Menu getMenu(Menu parent) {
				return null;
			}

			public void dispose() {
			}
		});
		add(dropDown);
	}
}
