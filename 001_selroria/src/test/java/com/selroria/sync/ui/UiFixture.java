package com.selroria.sync.ui;

import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.contactfield.impl.ContactField;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;
import com.selroria.internal.sync.SyncPlugin;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.IExternalContactSourceStorage;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.widget.ContactItemWidgetFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * The host's part for the UI tests: data home, database, storages, the sync plug-in with the
 * stand-in connectors, and the display the screens run on.
 */
public class UiFixture {

	public static synchronized Display start() throws Exception {
		if (System.getProperty(FileUtil.HOME_PROPERTY) == null)
			Host.setDataHome(Files.createTempDirectory("sync-ui-home").toFile());
		Host.openDatabase();
		Host.registerStorages();
		Host.registerServices();
		if (SyncPlugin.getDefault() == null)
			Host.startPlugin(new SyncPlugin(), "com.selroria.sync");
		Host.addPlugin("com.selroria.connector", Host.class);
		// the host's UI gives each field the widgets that show its values
		for (IContactField field : ContactFieldRegistry.getInstance().getFacetSignificances()) {
			if (field.getEditorFactory() == null)
				((ContactField) field).setEditorFactory(new ContactItemWidgetFactory());
		}
		return Display.getDefault();
	}

	/**
	 * Runs the step once a new shell with the title is open (the screen's own event loop runs
	 * it), checking every 100 ms.
	 */
	public static void whenShellOpens(String title, Runnable step) {
		whenShellOpens(title, shell -> step.run());
	}

	/**
	 * Runs the step on the new shell with the title once it is open (the screen's own event loop
	 * runs it), checking every 100 ms.
	 */
	public static void whenShellOpens(String title, Consumer<Shell> step) {
		Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						step.accept(shell);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * The first control of the type under the composite (itself included) whose text, if one is
	 * given, is the text; null if none.
	 */
	public static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && (text == null || (control instanceof Button && text.equals(((Button) control).getText()))))
			return type.cast(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Presses the button with the text under the composite.
	 */
	public static void click(Composite parent, String text) {
		Button button = find(parent, Button.class, text);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Closes every open shell but the given ones after the time, so a screen that waits for an
	 * answer the test does not give ends the test instead of blocking it.
	 */
	public static void closeShellsAfter(int millis, Shell... keep) {
		Display display = Display.getDefault();
		// one guard at a time: an earlier test's guard must not close this test's screens
		if (guard != null)
			display.timerExec(-1, guard);
		guard = () -> {
			for (Shell shell : display.getShells()) {
				if (!java.util.Arrays.asList(keep).contains(shell)) {
					System.err.println("closing a shell left open: " + shell.getText());
					shell.close();
				}
			}
		};
		display.timerExec(millis, guard);
	}

	private static Runnable guard;

	/**
	 * A stored source of the stand-in file type that reads and writes the file, synchronising
	 * names, e-mail addresses and phone numbers.
	 */
	public static ExternalContactSource fileSource(String name, File file) {
		IExternalContactSourceStorage storage = SyncUtils.getExtContactSourceStorage();
		ExternalContactSource source = storage.createExtSourceRep("contacts.file", name);
		source.setConfigData(file.getPath());
		source.getSettings().setFacetsToSync(new QualifiedFacetId[] { new QualifiedFacetId("name", null),
				new QualifiedFacetId("email", null), new QualifiedFacetId("phone", null) });
		storage.updateExtSource(source);
		return source;
	}

	public static LocalContact contact(String personalId, String field, String qualifier, String value) {
		LocalContact contact = ContactRegistry.getInstance().getContact(personalId);
		contact.addContactDetail(ContactFieldRegistry.getInstance().getContactField(field), qualifier,
				new StringValue(value));
		ContactRegistry.getInstance().flush();
		return contact;
	}
}
