package com.selroria.example;

import com.selroria.host.Host;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.priv.sync.ui.SyncToolboxItem;
import com.selroria.sync.ui.MatchContactsAction;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.HintManager;
import com.selroria.ui.common.PanelManager;
import com.selroria.ui.common.ToolboxItem;
import com.selroria.ui.common.util.UIUtil;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host program's part: sets the data home, opens the host database, registers the
 * storages, builds the extension registry, starts the two plug-ins and opens a main window from
 * which every screen of the plug-ins can be reached. The data home is the system property
 * <code>selroria.home</code>, by default <code>~/.selroria</code>.
 */
public class ExampleHost {

	private static final Logger logger = Logger.getLogger(ExampleHost.class);

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		File home = new File(System.getProperty("selroria.home", System.getProperty("user.home") + "/.selroria"));
		Host.start(home);
		Host.addPlugin("com.selroria.connectors", Host.class);
		Host.startPlugin(new SyncPlugin(), "com.selroria.sync");
		Host.startPlugin(new SyncUiPlugin(), "com.selroria.sync.ui");
		logger.info("Data home: " + home);

		Display display = UIUtil.getTheDisplay();
		Shell shell = new Shell(display);
		shell.setText("Contacts");
		shell.setLayout(new FillLayout());
		HintManager.install(shell);

		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		PanelManager.getInstance().createContributionArea(sash);
		PanelManager.getInstance().createPanelComposite(sash);
		sash.setWeights(new int[] { 1, 3 });

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		Menu tools = menu(bar, "&Tools");
		toolboxItem(tools, "&Import/export", new SyncToolboxItem());
		Menu contacts = menu(bar, "&Contacts");
		item(contacts, "Find &duplicates...", () -> new MatchContactsAction().runMatch(shell));

		shell.setSize(1000, 700);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		Host.stop();
	}

	private static Menu menu(Menu bar, String label) {
		MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(label);
		Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	private static MenuItem item(Menu menu, String label, Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(label);
		item.addListener(SWT.Selection, e -> {
			try {
				action.run();
			} catch (RuntimeException ex) {
				logger.error("Error in " + label, ex);
			}
		});
		return item;
	}

	private static void toolboxItem(Menu menu, String label, ToolboxItem toolboxItem) {
		MenuItem item = item(menu, label + "\t" + toolboxItem.getKeyBinding(), () -> {
			try {
				toolboxItem.open();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		item.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
	}
}
