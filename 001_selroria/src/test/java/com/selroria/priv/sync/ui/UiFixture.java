package com.selroria.priv.sync.ui;

import com.selroria.common.util.FileUtil;
import com.selroria.connector.file.ContactFileSourceFactory;
import com.selroria.host.Host;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.ButtonBar;
import com.selroria.ui.common.ContentFooter;
import com.selroria.ui.common.PanelContract;
import com.selroria.ui.common.PanelManager;
import com.selroria.ui.common.util.UIUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Widget;

/**
 * The host's part for the UI tests: host, core and UI plug-ins once per JVM, a shell, and small
 * helpers to find widgets and let the event loop run.
 */
public class UiFixture {

	public static final String FILE_TYPE = "contacts.file";

	/** The start-up of the other UI tests (one per JVM), and the UI plug-in. */
	public static synchronized void start() throws Exception {
		com.selroria.sync.ui.UiFixture.start();
		if (SyncUiPlugin.getInstance() == null)
			Host.startPlugin(new SyncUiPlugin(), "com.selroria.sync.ui");
		// work that screens of earlier test classes left queued for their disposed widgets
		for (int i = 0; i < 100; i++) {
			try {
				if (!UIUtil.getTheDisplay().readAndDispatch())
					break;
			} catch (org.eclipse.swt.SWTException e) {
				System.err.println("left over from an earlier test: " + e);
			}
		}
	}

	public static Shell shell() {
		Shell shell = new Shell(UIUtil.getTheDisplay());
		shell.setLayout(new FillLayout());
		shell.setSize(900, 700);
		shell.open();
		return shell;
	}

	/** Runs the event loop until the condition holds (10 s at most); returns the condition. */
	public static boolean spin(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 10000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!UIUtil.getTheDisplay().readAndDispatch())
				sleep();
		}
		while (UIUtil.getTheDisplay().readAndDispatch()) {
		}
		return until.getAsBoolean();
	}

	/** Lets the event loop run the queued work (half a second). */
	public static void flush() {
		long end = System.currentTimeMillis() + 500;
		spin(() -> System.currentTimeMillis() > end);
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> p) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && p.test((T) root))
			found.add((T) root);
		if (root instanceof Composite) {
			for (Control c : ((Composite) root).getChildren())
				found.addAll(find(c, type, p));
		}
		return found;
	}

	public static <T extends Control> T one(Control root, Class<T> type, Predicate<T> p) {
		List<T> found = find(root, type, p);
		if (found.size() != 1)
			throw new AssertionError(found.size() + " " + type.getSimpleName() + " found");
		return found.get(0);
	}

	public static void send(Widget w, int type) {
		Event e = new Event();
		e.widget = w;
		w.notifyListeners(type, e);
	}

	/**
	 * Clicks; a message dialog the click leaves open is closed after 5 s and its message kept in
	 * {@link #messages}, so the test goes on.
	 */
	public static void click(Widget w) {
		Display display = UIUtil.getTheDisplay();
		display.timerExec(5000, () -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof MessageDialog) {
					messages.add(s.getText() + ": "
							+ find(s, org.eclipse.swt.widgets.Label.class, l -> true).stream().map(l -> l.getText())
									.collect(java.util.stream.Collectors.joining(" ")));
					s.close();
				}
			}
		});
		send(w, SWT.Selection);
	}

	public static final List<String> messages = new ArrayList<String>();

	/** The ids of the panels shown through {@link #hostPanel}s. */
	public static final List<String> shown = new ArrayList<String>();

	/**
	 * A host panel under the id, in a new panel area of the shell, that notes when it is shown.
	 */
	public static void hostPanel(Shell shell, String... ids) {
		PanelManager.getInstance().createPanelComposite(shell);
		for (String id : ids)
			PanelManager.getInstance().registerPanel(new PanelContract() {
			public String getLabel() { return id; }
			public String getPanelId() { return id; }
			public int getPriority() { return 0; }
			public Composite createOptionsPanel(Composite parent) { return null; }
			public Composite createContentPanel(Composite parent) {
				Composite c = new Composite(parent, SWT.NONE);
				c.addListener(SWT.Show, e -> shown.add(id));
				shown.add(id);
				return c;
			}
			public ButtonBar createBottomPanel(Composite parent) { return null; }
			public ContentFooter createFooterPanel(Composite parent) { return null; }
			public boolean isEnabled() { return true; }
			public boolean isCloseable() { return false; }
			public void refreshContent() { }
			public void dispose() { }
			});
	}

	/** Follows a hyperlink. */
	public static void activate(Widget link) {
		Event e = new Event();
		e.character = '\r';
		link.notifyListeners(SWT.KeyDown, e);
	}

	/** A stored file source over a new contacts file with the given lines. */
	public static ExternalContactSource fileSource(String name, String... lines) throws Exception {
		File file = File.createTempFile("contacts", ".txt", FileUtil.getHome());
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		ExternalContactSource source = SyncUtils.getExtContactSourceStorage().createExtSourceRep(FILE_TYPE, name);
		source.setConfigData(file.getPath());
		source.getSettings().setFacetsToSync(new ContactFileSourceFactory().getDefaultFacetsToSynchronize());
		SyncUtils.getExtContactSourceStorage().updateExtSource(source);
		return source;
	}

	public static ExternalContactSource stored(String name) {
		return SyncUtils.getExtContactSourceStorage().getExtSource(FILE_TYPE, name);
	}
}
