package com.selroria.priv.sync.ui;

import com.selroria.common.util.FileUtil;
import com.selroria.connector.file.ContactFileSourceFactory;
import com.selroria.core.contact.contactfield.impl.ContactField;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.PanelManager;
import com.selroria.ui.common.widget.ContactItemWidgetFactory;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.panel.HostPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Widget;

/**
 * The host's part for the UI tests: host, core and UI plug-ins once per JVM, a shell, stored sources
 * and contacts, and small helpers to find widgets, answer screens and let the event loop run.
 */
public class UiFixture {

	/**
	 * The source type id of file sources, used to create and look them up.
	 */
	public static final String FILE_TYPE = "contacts.file";

	/**
	 * The host (data home, database, extension registry, storages, settings), the sync plug-in with
	 * the stand-in connectors and the UI plug-in, once per JVM; the display the screens run on.
	 */
	public static synchronized Display start() throws Exception {
		// A temporary data home is used only when no home property is set.
		if (System.getProperty(FileUtil.HOME_PROPERTY) == null)
			Host.setDataHome(Files.createTempDirectory("sync-ui-home").toFile());
		Host.openDatabase();
		// the settings see the initialisers of the plug-ins started after them
		Host.createExtensionRegistry();
		Host.registerStorages();
		Host.registerServices();
		// Each plug-in is started only when none is running, so later start calls in the JVM reuse
		// it.
		if (SyncPlugin.getDefault() == null)
			Host.startPlugin(new SyncPlugin(), "com.selroria.sync");
		Host.addPlugin("com.selroria.connectors", Host.class);
		// the host's UI gives each field the widgets that show its values
		for (IContactField field : ContactFieldRegistry.getInstance().getFacetSignificances()) {
			// Only fields without an editor factory get one, so factories already set are kept.
			if (field.getEditorFactory() == null)
				((ContactField) field).setEditorFactory(new ContactItemWidgetFactory());
		}
		if (SyncUiPlugin.getInstance() == null)
			Host.startPlugin(new SyncUiPlugin(), "com.selroria.sync.ui");
		return UIUtil.getTheDisplay();
	}

	/**
	 * Runs the event loop until the host's background threads (imports, merges, cleaners) wait for
	 * work, so the work a test started ends before the test closes its shells. Checked twice: work
	 * just handed to a waiting thread is not seen at once.
	 */
	public static void settle() {
		// The second check runs only if the first passed; each may take up to 10 s.
		if (!spin(UiFixture::idle) || !spin(UiFixture::idle))
			throw new AssertionError("background work still running");
	}

	static boolean idle() {
		// Threads named "selroria-" count as idle while a frame is getTask, where a pool worker
		// waits for its next task; other threads are ignored.
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getName().startsWith("selroria-"))
				.allMatch(e -> Arrays.stream(e.getValue()).anyMatch(f -> "getTask".equals(f.getMethodName())));
	}

	/**
	 * Runs the screen that waits for the user; a shell it leaves open after 20 s (an answer the test
	 * does not give) is closed, so the test ends instead of blocking. Shells open before are kept.
	 */
	public static <T> T guarded(Callable<T> screen) throws Exception {
		Display display = UIUtil.getTheDisplay();
		// A snapshot of the shells already open; only shells opened later are closed.
		List<Shell> keep = Arrays.asList(display.getShells());
		Runnable guard = () -> {
			for (Shell shell : display.getShells())
				if (!keep.contains(shell))
					shell.close();
		};
		// The timer fires only while some event loop runs, that is, inside the screen's own loop.
		display.timerExec(20000, guard);
		try {
			return screen.call();
		} finally {
			// -1 cancels the timer, so it cannot fire into a later test.
			display.timerExec(-1, guard);
		}
	}

	public static void guarded(Runnable screen) throws Exception {
		// The Runnable is wrapped as a Callable that returns null.
		guarded(Executors.callable(screen));
	}

	/** Runs the step on the new shell whose title starts so, once the screen's own loop shows it. */
	public static void whenShellOpens(String title, Consumer<Shell> step) {
		Display display = UIUtil.getTheDisplay();
		// This polls every 100 ms; the title is a prefix, so "Configure Contacts file" also
		// matches "Configure Contacts file (2)".
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (s.isVisible() && s.getText().startsWith(title)) {
						step.accept(s);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	public static Shell shell() {
		Shell shell = new Shell(UIUtil.getTheDisplay());
		shell.setLayout(new FillLayout());
		// A fixed size, so the panels lay out at a known area.
		shell.setSize(900, 700);
		shell.open();
		return shell;
	}

	/** Runs the event loop until the condition holds (10 s at most); returns the condition. */
	public static boolean spin(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 10000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			// When no event is waiting it sleeps 10 ms instead of spinning.
			if (!UIUtil.getTheDisplay().readAndDispatch())
				sleep();
		}
		// Events still queued are drained whether the condition held or the time ran out.
		while (UIUtil.getTheDisplay().readAndDispatch()) {
		}
		// The condition is read again after draining, so work done by those events counts.
		return until.getAsBoolean();
	}

	/** Lets the event loop run the queued work (half a second). */
	public static void flush() {
		long end = System.currentTimeMillis() + 500;
		// The condition turns true only after 500 ms, so this always runs the loop for the full
		// half second.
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
		// The root itself is included, and the search is depth-first in child order, so get(0) is
		// the first in that order.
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
		// Anything other than exactly one fails with the count, for example "0 Button found".
		if (found.size() != 1)
			throw new AssertionError(found.size() + " " + type.getSimpleName() + " found");
		return found.get(0);
	}

	public static void send(Widget w, int type) {
		Event e = new Event();
		// widget is set so that listeners reading the event's widget see the target.
		e.widget = w;
		w.notifyListeners(type, e);
	}

	/**
	 * Clicks; a message dialog the click leaves open is closed after 5 s and its message kept in
	 * {@link #messages}, so the test goes on.
	 */
	public static void click(Widget w) {
		Display display = UIUtil.getTheDisplay();
		Runnable closeMessages = () -> {
			for (Shell s : display.getShells()) {
				// Message dialogs are recognised by the dialog kept as the shell's data.
				if (s.getData() instanceof MessageDialog) {
					messages.add(s.getText() + ": "
							+ find(s, org.eclipse.swt.widgets.Label.class, l -> true).stream().map(l -> l.getText())
									.collect(java.util.stream.Collectors.joining(" ")));
					s.close();
				}
			}
		};
		display.timerExec(5000, closeMessages);
		try {
			send(w, SWT.Selection);
		} finally {
			// a message of this click is closed by now; a later test's dialogs are not this click's
			display.timerExec(-1, closeMessages);
		}
	}

	/** The first button with the text under the root. */
	public static Button button(Control root, String text) {
		// With no such button, get(0) throws IndexOutOfBoundsException rather than returning null.
		return find(root, Button.class, b -> text.equals(b.getText())).get(0);
	}

	public static void click(Control root, String text) {
		click(button(root, text));
	}

	/**
	 * Shared by all tests and never cleared here.
	 */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * The host's stand-in panels under the ids, in a new panel area of the shell.
	 */
	public static void hostPanel(Shell shell, String... ids) {
		// Each call makes a new panel area on the shell.
		PanelManager.getInstance().createPanelComposite(shell);
		for (String id : ids)
			PanelManager.getInstance().registerPanel(new HostPanel(id));
	}

	/** The title of the panel the shell's panel area shows. */
	public static String shownPanel(Shell shell) {
		// Exactly one visible CLabel must exist; its text is taken as the shown panel's title.
		return one(shell, CLabel.class, CLabel::isVisible).getText();
	}

	/** Follows a hyperlink. */
	public static void activate(Widget link) {
		Event e = new Event();
		// A carriage-return key press follows the link, as pressing Enter on it would.
		e.character = '\r';
		link.notifyListeners(SWT.KeyDown, e);
	}

	/** A stored file source over a new contacts file with the given lines. */
	public static ExternalContactSource fileSource(String name, String... lines) throws Exception {
		// The file goes in the data home and is written as UTF-8.
		File file = File.createTempFile("contacts", ".txt", FileUtil.getHome());
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return fileSource(name, file);
	}

	/** A stored file source that reads and writes the file, synchronising every known field. */
	public static ExternalContactSource fileSource(String name, File file) {
		ExternalContactSource source = SyncUtils.getExtContactSourceStorage().createExtSourceRep(FILE_TYPE, name);
		source.setConfigData(file.getPath());
		source.getSettings().setFacetsToSync(new ContactFileSourceFactory().getDefaultFacetsToSynchronize());
		// The config data and facets are set on the source first, then stored together by this
		// update.
		SyncUtils.getExtContactSourceStorage().updateExtSource(source);
		return source;
	}

	public static ExternalContactSource stored(String name) {
		return SyncUtils.getExtContactSourceStorage().getExtSource(FILE_TYPE, name);
	}

	public static LocalContact contact(String personalId, String field, String qualifier, String value) {
		LocalContact contact = ContactRegistry.getInstance().getContact(personalId);
		contact.addContactDetail(ContactFieldRegistry.getInstance().getContactField(field), qualifier,
				new StringValue(value));
		// The flush stores the new item before the test goes on.
		ContactRegistry.getInstance().flush();
		return contact;
	}

	/** The stored contact with an item of the value, or null. */
	public static LocalContact contactNamed(String name) {
		for (Object o : ContactRegistry.getInstance().getAllContacts()) {
			for (Object item : ((LocalContact) o).getItems()) {
				// The data is compared through String.valueOf, so null data compares as "null".
				if (name.equals(String.valueOf(((ContactDetailItem) item).getData())))
					return (LocalContact) o;
			}
		}
		return null;
	}
}
