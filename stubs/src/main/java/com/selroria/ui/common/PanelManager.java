// Stands in for the host program's UI framework: the manager of the main window's panels.
package com.selroria.ui.common;

import com.selroria.ui.common.IHintManager.IHintManagerNotFoundException;
import com.selroria.ui.common.IPanelComposite.IPanelCompositeNotFoundException;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.panel.PanelContribution;
import com.selroria.ui.panel.base.AbstractPanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * The program's one panel manager (also reached as {@link PanelNavigator}). Panels are registered
 * by id and shown one at a time in the panel area of the main window; actions for a panel id go to
 * the {@link IActionHandler} registered for that id.
 */
public class PanelManager {

	private static final Logger logger = Logger.getLogger(PanelManager.class);

	private static final PanelManager instance = new PanelManager();

	private final Map<String, PanelContract> panels = new HashMap<String, PanelContract>();

	private final Map<String, IActionHandler> actionHandlers = new HashMap<String, IActionHandler>();

	private final List<PanelContribution> contributions = new ArrayList<PanelContribution>();

	private PanelArea panelComposite;

	private PanelManager() {
	}

	public static PanelManager getInstance() {
		return instance;
	}

	public static PanelManager getDefault() {
		return instance;
	}

	public synchronized void registerPanel(PanelContract panel) {
		panels.put(panel.getPanelId(), panel);
	}

	/**
	 * The handler that receives the actions passed on for the panel id.
	 */
	public synchronized void registerActionHandler(String panelId, IActionHandler handler) {
		actionHandlers.put(panelId, handler);
	}

	/**
	 * Creates the panel area of the main window: one panel page at a time, each built on first
	 * show.
	 */
	public Composite createPanelComposite(Composite parent) {
		panelComposite = new PanelArea(parent);
		return panelComposite;
	}

	public void showPanel(String panelId) throws IPanelCompositeNotFoundException {
		showPanel(panelId, null);
	}

	public void openPanel(String panelId) throws IPanelCompositeNotFoundException {
		showPanel(panelId, null);
	}

	/**
	 * Shows the panel and, when an action is given, passes it to the panel's action handler.
	 */
	public void showPanel(String panelId, String action) throws IPanelCompositeNotFoundException {
		PanelContract panel;
		synchronized (this) {
			panel = panels.get(panelId);
		}
		if (panelComposite == null) {
			throw new IPanelCompositeNotFoundException("There is no panel area");
		}
		if (panel == null) {
			throw new IPanelCompositeNotFoundException("No panel registered as " + panelId);
		}
		panelComposite.showPanel(panel);
		if (action != null) {
			invokeAction(panelId, action);
		}
	}

	/**
	 * Passes the action to the handler registered for the panel id, without showing the panel.
	 */
	public void invokeAction(String panelId, String action) throws IPanelCompositeNotFoundException {
		IActionHandler handler;
		synchronized (this) {
			handler = actionHandlers.get(panelId);
		}
		if (handler == null) {
			throw new IPanelCompositeNotFoundException("No action handler registered for " + panelId);
		}
		handler.handleAction(action);
	}

	/**
	 * Refreshes the panel's content on the UI thread, if its page has been built.
	 */
	public void refreshPanel(final PanelContract panel) {
		if (panelComposite == null || !panelComposite.isCreated(panel)) {
			return;
		}
		UIUtil.getTheDisplay().asyncExec(new Runnable() {
			public void run() {
				if (panelComposite.isCreated(panel)) {
					panel.refreshContent();
				}
			}
		});
	}

	public synchronized void addContribution(PanelContribution contribution) {
		contributions.add(contribution);
	}

	/**
	 * Creates the side area holding the contributions' contents by ascending priority. Each
	 * contribution is disposed with the area, and offers its hint points while it lives.
	 */
	public Composite createContributionArea(Composite parent) {
		FormToolkit toolkit = UIUtil.getToolkit();
		Composite area = toolkit.createComposite(parent);
		area.setLayout(new GridLayout(1, false));
		List<PanelContribution> sorted;
		synchronized (this) {
			sorted = new ArrayList<PanelContribution>(contributions);
		}
		sorted.sort(Comparator.comparingInt(PanelContribution::getPriority));
		for (PanelContribution contribution : sorted) {
			Composite contents = contribution.createContents(area);
			contents.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			addHintContribution(contribution);
		}
		// The area hears of its disposal before its children go, so each contribution disposes
		// its own contents.
		area.addDisposeListener(e -> {
			for (PanelContribution contribution : sorted) {
				removeHintContribution(contribution);
				contribution.dispose();
			}
		});
		return area;
	}

	private void addHintContribution(PanelContribution contribution) {
		try {
			HintManager.getInstance().addContribution(contribution);
		} catch (IHintManagerNotFoundException e) {
			logger.debug("No hints: " + e.getMessage());
		}
	}

	private void removeHintContribution(PanelContribution contribution) {
		try {
			HintManager.getInstance().removeContribution(contribution);
		} catch (IHintManagerNotFoundException e) {
			logger.debug("No hints: " + e.getMessage());
		}
	}

	/**
	 * The panel area: a stack of pages, one per panel shown so far.
	 */
	private static class PanelArea extends Composite {

		private final StackLayout stack = new StackLayout();

		private final Map<PanelContract, Composite> pages = new IdentityHashMap<PanelContract, Composite>();

		PanelArea(Composite parent) {
			super(parent, SWT.NONE);
			UIUtil.getToolkit().adapt(this);
			setLayout(stack);
		}

		/**
		 * Brings the panel to the front, building its page on first show.
		 */
		void showPanel(PanelContract panel) {
			Composite page = pages.get(panel);
			if (page == null || page.isDisposed()) {
				page = createPage(panel);
				pages.put(panel, page);
			}
			stack.topControl = page;
			layout(true, true);
		}

		/**
		 * Whether the panel's page has been built.
		 */
		boolean isCreated(PanelContract panel) {
			Composite page = pages.get(panel);
			return page != null && !page.isDisposed();
		}

		private Composite createPage(final PanelContract panel) {
			FormToolkit toolkit = UIUtil.getToolkit();
			final Composite page = toolkit.createComposite(this);
			page.setLayout(new GridLayout(3, false));

			CLabel title = new CLabel(page, SWT.NONE);
			toolkit.adapt(title);
			title.setText(panel.getLabel());
			title.setFont(FontUtil.getLargeFont());
			if (panel instanceof AbstractPanel && ((AbstractPanel)panel).getIcon() != null) {
				title.setImage(((AbstractPanel)panel).getIcon().createImage());
				title.addDisposeListener(e -> title.getImage().dispose());
			}
			title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			String helpId = panel instanceof AbstractPanel ? ((AbstractPanel)panel).getHelpContextId() : null;
			if (helpId != null) {
				new FormLabel(page, helpId);
			} else {
				toolkit.createLabel(page, "");
			}
			if (panel.isCloseable()) {
				Hyperlink close = toolkit.createHyperlink(page, "Close", SWT.NONE);
				close.addHyperlinkListener(new HyperlinkAdapter() {
					public void linkActivated(HyperlinkEvent e) {
						page.dispose();
						stack.topControl = null;
						layout(true, true);
					}
				});
			} else {
				toolkit.createLabel(page, "");
			}

			place(panel.createOptionsPanel(page), false);
			place(panel.createContentPanel(page), true);
			place(panel.createBottomPanel(page), false);
			place(panel.createFooterPanel(page), false);
			page.setEnabled(panel.isEnabled());
			page.addDisposeListener(e -> panel.dispose());
			return page;
		}

		private static void place(Control part, boolean grab) {
			if (part != null) {
				GridData data = new GridData(SWT.FILL, grab ? SWT.FILL : SWT.TOP, true, grab);
				data.horizontalSpan = 3;
				part.setLayoutData(data);
			}
		}
	}
}
