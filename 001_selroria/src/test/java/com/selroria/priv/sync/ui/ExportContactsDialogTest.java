/*
 * Drives the export dialog twice, each time from a handler that acts once the dialog's shell
 * opens. The first run checks that the path field is fully visible and that the dialog can finish
 * only once a path is typed. It also checks that finishing writes every contact except the user's
 * own to the file. The second run swaps the registered contact storage for a proxy whose every
 * call throws. The dialog must then stay open showing that error and create no file.
 */
package com.selroria.priv.sync.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.core.contact.ContactStorage;
import com.selroria.core.contact.impl.ContactRegistry;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

class ExportContactsDialogTest {

	@Test
	void exportsAllContactsToTheChosenFile() throws Exception {
		Display display = UiFixture.start();
		UiFixture.contact("Eve Export", "email", null, "eve@export.example");
		File file = new File(Files.createTempDirectory("export-ui").toFile(), "all.txt");

		ExportContactsDialog dialog = new ExportContactsDialog(display);
		UiFixture.whenShellOpens("Export contacts to a file", shell -> {
			// the path field shows its whole height inside the dialog's areas
			Rectangle visible = display.map(dialog.filePathText.getParent(), null, dialog.filePathText.getBounds());
			for (Composite c = dialog.filePathText.getParent(); c != null; c = c.getParent())
				visible = visible.intersection(display.map(c, null, c.getClientArea()));
			assertEquals(dialog.filePathText.getSize().y, visible.height);
			assertFalse(dialog.canFinish());
			dialog.filePathText.setText(file.getPath());
			assertTrue(dialog.canFinish());
			dialog.finish();
		});
		assertEquals(0, dialog.open());

		List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.stream().anyMatch(l -> l.contains("pid=Eve Export; email=eve@export.example")), lines.toString());
		// Writes one line per contact; the registry's count includes the user's own contact, which
		// the export leaves out, hence the minus one.
		assertEquals(ContactRegistry.getInstance().getContacts().size() - 1, lines.size(), "all but the user's own");
	}

	@Test
	void aStorageFailureKeepsTheDialogOpenWithTheError() throws Exception {
		Display display = UiFixture.start();
		File file = new File(Files.createTempDirectory("export-ui").toFile(), "none.txt");
		Object contacts = StorageRegistry.lookup("ContactStorage");
		StorageRegistry.register("ContactStorage", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ContactStorage.class }, (proxy, method, args) -> {
					throw new StorageException("the store is gone");
				}));
		try {
			ExportContactsDialog dialog = new ExportContactsDialog(display);
			UiFixture.whenShellOpens("Export contacts to a file", shell -> {
				dialog.filePathText.setText(file.getPath());
				dialog.finish();
				assertFalse(shell.isDisposed(), "the dialog stays open");
				assertEquals(1, UiFixture.find(shell, Label.class, l -> l.getText().contains("the store is gone")).size());
				shell.close();
			});
			// The shell closed without finishing makes open return 1 instead of the 0 above.
			assertEquals(1, UiFixture.guarded(dialog::open));
		} finally {
			// Puts the real storage back even when an assertion fails, so later tests do not meet
			// the throwing proxy.
			StorageRegistry.register("ContactStorage", contacts);
		}
		assertFalse(file.exists());
	}
}
