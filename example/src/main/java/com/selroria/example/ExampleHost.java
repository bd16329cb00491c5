/*
 * Starts the host on its data home, registers the connector plug-in and starts the sync and sync
 * UI plug-ins. It then builds one SWT window: a side column with the sync tile, the contact-source
 * list and panel contributions, and a main area with the panel composite above the contact link
 * panel. Menus reach the import/export toolbox, refresh, preferences, merging, synchronising
 * chosen sources and duplicate search. The event loop runs until the window is closed, and then
 * Host.stop() shuts the host down.
 */
package com.selroria.example;

import com.selroria.common.util.ThreadUtil;
import com.selroria.core.contact.contactfield.impl.ContactField;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.host.Host;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.internal.sync.actions.MergeMenuManager;
import com.selroria.internal.sync.actions.SyncPreferencePage;
import com.selroria.internal.sync.actions.SyncSourceSelectionDialog;
import com.selroria.internal.sync.actions.SynchronizeAllAction;
import com.selroria.priv.sync.ui.ConnectionsPanel;
import com.selroria.priv.sync.ui.SyncPanel;
import com.selroria.priv.sync.ui.SyncToolboxItem;
import com.selroria.priv.sync.ui.panel.ContactLinkPanel;
import com.selroria.priv.sync.ui.panel.ContactSourcesComposite;
import com.selroria.priv.sync.ui.panel.SyncToolPanel;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.MatchContactsAction;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.HintManager;
import com.selroria.ui.common.PanelManager;
import com.selroria.ui.common.Tool;
import com.selroria.ui.common.ToolInfo;
import com.selroria.ui.common.ToolRegistry;
import com.selroria.ui.common.ToolboxItem;
import com.selroria.ui.common.UIRegistry;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.common.widget.ContactItemWidgetFactory;
import com.selroria.ui.panel.HostPanel;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host program's part: sets the data home, opens the host database, registers the
 * storages, builds the extension registry, starts the two plug-ins and opens a main window from
 * which every screen of the plug-ins can be reached. The data home is the system property
 * <code>selroria.home</code>, by default <code>~/.selroria</code>.
 */
public class ExampleHost {

	private static final Logger logger = Logger.getLogger(ExampleHost.class);

	/**
	 * The main window; the dispose filter compares against it to tell other shells apart.
	 */
	private static Shell shell;

	public static void main(String[] args) throws Exception {
		// log4j writes to the console, at INFO and above.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		File home = new File(System.getProperty("selroria.home", System.getProperty("user.home") + "/.selroria"));
		Host.start(home);
		Host.addPlugin("com.selroria.connectors", Host.class);
		Host.startPlugin(new SyncPlugin(), "com.selroria.sync");
		Host.startPlugin(new SyncUiPlugin(), "com.selroria.sync.ui");
		// the host's UI gives each field the widgets that show its values
		for (IContactField field : ContactFieldRegistry.getInstance().getFacetSignificances())
			((ContactField) field).setEditorFactory(new ContactItemWidgetFactory());
		logger.info("Data home: " + home);

		Display display = UIUtil.getTheDisplay();
		shell = new Shell(display);
		shell.setText("Contacts");
		shell.setLayout(new FillLayout());
		HintManager.install(shell);

		PanelManager panels = PanelManager.getInstance();
		panels.registerPanel(new SyncPanel());
		// the host's own screens that the Connections links open
		for (String id : new String[] { "toolbox.HarvestInvitationPanel", "toolbox.HarvestAdvertisementPanel",
				"toolbox.HarvestConfirmationPanel" })
			panels.registerPanel(new HostPanel(id));
		panels.addContribution(new ConnectionsPanel());
		// One toolbox item serves both the registered tool and the Tools menu entry, so both open
		// the same item.
		SyncToolboxItem toolboxItem = new SyncToolboxItem();
		ToolRegistry.getInstance().register("toolbox.SyncTool", new Tool(new ToolInfo("Import/export",
				"Import and export contacts", SyncUiPlugin.getImageDescriptor(SyncUiPlugin.SYNC_ICON_PATH)), () -> open(toolboxItem)));

		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		Composite side = new Composite(sash, SWT.NONE);
		side.setLayout(new GridLayout());
		SyncToolPanel tile = new SyncToolPanel(side);
		tile.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// the tile follows the core's source changes (and rebuilds itself after imports)
		SyncUtils.getExtContactSourceStorage().addExtContactSourceChangedListener(e -> tile.refreshLater());
		// and the imports that run in a progress dialog: the tile is brought up to date when it closes
		display.addFilter(SWT.Dispose, e -> {
			// Any other shell that closes, such as a progress dialog, triggers a tile refresh; the
			// main window's own disposal is excluded.
			if (e.widget instanceof Shell && e.widget != shell)
				tile.refreshLater();
		});
		new ContactSourcesComposite(side).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		panels.createContributionArea(side).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// the contributions fill their contents on the UI thread later; the side is laid out again then
		display.asyncExec(() -> side.layout(true, true));
		SashForm main = new SashForm(sash, SWT.VERTICAL);
		// setWeights needs one weight per child, so the weights are set only after both children
		// of each sash exist.
		panels.createPanelComposite(main);
		ContactLinkPanel linkPanel = new ContactLinkPanel(main);
		// Actions of the sync panel are handled by the link panel below it.
		panels.registerActionHandler(SyncPanel.PANEL_ID, linkPanel);
		main.setWeights(new int[] { 2, 3 });
		// The side column gets a fifth of the width and the main area four fifths; within the main
		// area the panels split the height 2 to 3.
		sash.setWeights(new int[] { 1, 4 });

		MenuManager bar = new MenuManager();
		MenuManager tools = new MenuManager("&Tools");
		bar.add(tools);
		tools.add(toolboxAction("&Import/export", toolboxItem));
		// the host's refresh of its screen parts runs off the UI thread (an import panel imports then)
		tools.add(action("&Refresh", () -> ThreadUtil.submitToThreadPool(UIRegistry::refreshAll)));
		// The preference dialog is built anew each time, with a single node that holds the sync
		// page.
		tools.add(action("&Preferences...", () -> {
			PreferenceManager preferences = new PreferenceManager();
			preferences.addToRoot(new PreferenceNode("sync", new SyncPreferencePage("Synchronisation")));
			new PreferenceDialog(shell, preferences).open();
		}));
		MenuManager contacts = new MenuManager("&Contacts");
		bar.add(contacts);
		contacts.add(new MergeMenuManager(shell));
		contacts.add(action("&Synchronise all...", () -> {
			SyncSourceSelectionDialog dialog = new SyncSourceSelectionDialog(shell, true);
			// Sources are synchronised only when the dialog ends with OK; its selection is turned
			// into the array the action takes.
			if (dialog.open() == Window.OK)
				new SynchronizeAllAction(shell, (ExternalContactSource[]) dialog.getSelectedSources()
						.toArray(new ExternalContactSource[0])).run();
		}));
		contacts.add(action("Find &duplicates...", () -> new MatchContactsAction().runMatch(shell)));
		shell.setMenuBar(bar.createMenuBar(shell));

		shell.setSize(1400, 980);
		shell.open();
		// Dispatches events and sleeps when none are waiting, until the window is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Reached only after the main window has been disposed.
		Host.stop();
	}

	private static Action action(String label, Runnable run) {
		return new Action(label) {
			public void run() {
				// A runtime failure in a menu action is logged with the action's label instead of
				// propagating into the event loop.
				try {
					run.run();
				} catch (RuntimeException e) {
					logger.error("Error in " + label, e);
				}
			}
		};
	}

	/**
	 * Wraps the checked exception of open() so the call fits a Runnable; action() then logs it
	 * like any other runtime failure.
	 */
	private static void open(ToolboxItem toolboxItem) {
		try {
			toolboxItem.open();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Action toolboxAction(String label, ToolboxItem toolboxItem) {
		Action action = action(label, () -> open(toolboxItem));
		// MOD1 is Ctrl, or Command on macOS, giving Ctrl+Shift+L; the text after the tab is the
		// item's own key binding, which the menu shows as the shortcut.
		action.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
		action.setText(label + "\t" + toolboxItem.getKeyBinding());
		return action;
	}
}
