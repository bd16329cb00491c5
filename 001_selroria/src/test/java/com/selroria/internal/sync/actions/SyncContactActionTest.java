/*
 * Runs a full synchronisation of one file source and checks both directions. The contact in the
 * file is imported with one detail item, and afterwards the file holds both that contact and the
 * local contact with a phone number. This shows the file was read before the export wrote to it.
 */
package com.selroria.internal.sync.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.priv.sync.ui.UiFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SyncContactActionTest {

	@Test
	void fullSyncImportsTheEditedFileThenExportsToIt() throws Exception {
		Display display = UiFixture.start();
		UiFixture.contact("Hal Host", "phone", null, "555 0199");
		Shell shell = new Shell(display);
		ExternalContactSource source = UiFixture.fileSource("Full sync file");
		SyncContactAction sync = new SyncContactAction(shell, source);
		File file = new File(source.getConfigData());
		// The file is written after the action is built, so the action must read it when it runs,
		// not when it is created.
		Files.write(file.toPath(), List.of("id=1; pid=Sam Sync; email=sam@sync.example"));

		UiFixture.guarded(sync::run);
		UiFixture.settle();
		shell.dispose();

		assertFalse(sync.hasError());
		assertEquals(1, ContactRegistry.getInstance().getContact("Sam Sync").getDetailItems().size());
		List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.stream().anyMatch(l -> l.contains("pid=Hal Host; phone=555 0199")), lines.toString());
		assertTrue(lines.stream().anyMatch(l -> l.contains("pid=Sam Sync; email=sam@sync.example")), lines.toString());
	}
}
