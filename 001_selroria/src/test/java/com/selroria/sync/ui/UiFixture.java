package com.selroria.sync.ui;

import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;
import com.selroria.internal.sync.SyncPlugin;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.IExternalContactSourceStorage;
import com.selroria.sync.SyncUtils;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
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
		return Display.getDefault();
	}

	/**
	 * Runs the step once a new shell with the title is open (the screen's own event loop runs
	 * it), checking every 100 ms.
	 */
	public static void whenShellOpens(String title, Runnable step) {
		Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						step.run();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Closes every open shell but the given ones after the time, so a screen that waits for an
	 * answer the test does not give ends the test instead of blocking it.
	 */
	public static void closeShellsAfter(int millis, Shell... keep) {
		Display display = Display.getDefault();
		display.timerExec(millis, () -> {
			for (Shell shell : display.getShells()) {
				if (!java.util.Arrays.asList(keep).contains(shell)) {
					System.err.println("closing a shell left open: " + shell.getText());
					shell.close();
				}
			}
		});
	}

	/**
	 * A stored source of the stand-in file type that reads and writes the file.
	 */
	public static ExternalContactSource fileSource(String name, File file) {
		IExternalContactSourceStorage storage = SyncUtils.getExtContactSourceStorage();
		ExternalContactSource source = storage.createExtSourceRep("contacts.file", name);
		source.setConfigData(file.getPath());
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
