/*
 * Builds the source editor (SyncPanel) for a stored file source in a new shell for each test. Each
 * test edits widgets found by their text or type, then checks what the source storage holds
 * afterwards. The cases are Save and Reset, a duplicate name, a name the store refuses in the
 * configure dialog, and the Import, Export and Full sync buttons. The host starts once for the
 * class, and each test settles background work before its shell is disposed.
 */
package com.selroria.priv.sync.ui.panel;

import static com.selroria.priv.sync.ui.UiFixture.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.core.contact.impl.ContactGroups;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.priv.sync.ui.UiFixture;
import com.selroria.sync.QualifiedFacetId;
import com.selroria.sync.ui.ExtSourceConfigDialog;
import com.selroria.sync.ui.SyncSourceRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The source editor (SyncPanel) as the content panel builds it for a chosen source.
 */
public class SourceEditorTest {

	/**
	 * The first test replaces the shell midway; closeShell disposes whichever shell is current.
	 */
	Shell shell;

	@BeforeAll
	static void startHost() throws Exception {
		UiFixture.start();
	}

	@BeforeEach
	void openShell() {
		shell = shell();
	}

	@AfterEach
	void closeShell() {
		// Imports and exports started by the buttons must end before their widgets go.
		settle();
		shell.dispose();
	}

	/**
	 * createContents comes before populate, which fills the widgets it made; layout and flush let
	 * queued updates run before the test reads them.
	 */
	SyncPanel edit(ExternalContactSource source) {
		SyncPanel panel = new SyncPanel(source, SyncSourceRegistry.getSource(source.getType()));
		panel.createContents(shell);
		panel.populate(source);
		shell.layout(true, true);
		flush();
		return panel;
	}

	/**
	 * one fails unless exactly one Text shows this content.
	 */
	Text text(String content) {
		return one(shell, Text.class, t -> content.equals(t.getText()));
	}

	Button button(String label) {
		return one(shell, Button.class, b -> label.equals(b.getText()));
	}

	@Test
	void savesNameLinkLevelFacetsAudiencesAndFilePath() throws Exception {
		ContactGroups.getInstance().createAudience("Friends", null, 0);
		ExternalContactSource source = fileSource("Editor edited");
		SyncPanel panel = edit(source);
		text("Editor edited").setText("Editor home file");
		// Setting the value from code sends no event, so Selection is sent for the editor to see
		// level 3.
		one(shell, Scale.class, s -> true).setSelection(3);
		send(one(shell, Scale.class, s -> true), org.eclipse.swt.SWT.Selection);
		// After Select none, only the facet checked next is kept, as the facet assertion below
		// expects.
		click(button("Select none"));
		FacetLabel first = (FacetLabel) panel.facetViewer.getElementAt(0);
		panel.facetViewer.setChecked(first, true);
		TreeItem friends = Arrays.stream(one(shell, Tree.class, t -> true).getItems())
				.filter(i -> "Friends".equals(i.getText())).findFirst().get();
		friends.setChecked(true);
		text(source.getConfigData()).setText("/tmp/elsewhere.txt");
		// Save becomes enabled once the editor has seen the edits; spin lets the event loop
		// deliver them.
		spin(() -> button("Save changed details").isEnabled());
		click(button("Save changed details"));
		spin(() -> !button("Save changed details").isEnabled());

		// The saved source is found under its new name.
		ExternalContactSource saved = stored("Editor home file");
		assertEquals(3, saved.getSettings().getContactsInclusionMode());
		assertArrayEquals(new QualifiedFacetId[] { first.facetId }, saved.getSettings().getFacetsToSync());
		assertEquals(Arrays.asList("Friends"), saved.getSettings().getGroupLabels());
		assertEquals("/tmp/elsewhere.txt", saved.getConfigData());

		// loaded again, the audience is checked
		shell.dispose();
		// A new shell and editor show whether the saved audience loads back.
		shell = shell();
		edit(saved);
		assertTrue(Arrays.stream(one(shell, Tree.class, t -> true).getItems())
				.filter(i -> "Friends".equals(i.getText())).findFirst().get().getChecked());
	}

	@Test
	void resetDiscardsTheEdit() throws Exception {
		edit(fileSource("Editor kept"));
		text("Editor kept").setText("Changed");
		// Reset is enabled only once there is a change to discard.
		spin(() -> button("Reset details").isEnabled());
		click(button("Reset details"));
		// After Reset, Save is disabled again and the name field shows the stored name.
		assertTrue(spin(() -> !button("Save changed details").isEnabled()));
		assertNotNull(text("Editor kept"));
	}

	@Test
	void aDuplicateNameIsNotStored() throws Exception {
		// Another source already holds the name typed below.
		fileSource("Taken by another");
		edit(fileSource("Editor source"));
		text("Editor source").setText("Taken by another");
		// click closes the error dialog after 5 s and records its title and text in messages.
		click(button("Save changed details"));
		flush();
		// The source is still stored under its old name.
		assertNotNull(stored("Editor source"));
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Error Saving Contact Source")), messages.toString());
	}

	@Test
	void aNameTheStoreRefusesKeepsTheConfigureDialogOpen() throws Exception {
		ExternalContactSource source = fileSource("Configured");
		List<String> seen = new ArrayList<String>();
		whenShellOpens("Configure Configured", s -> {
			// The new name is 71 characters long: "Configured ", 11 characters, plus 60 x's; the
			// store refuses it.
			one(s, Text.class, t -> "Configured".equals(t.getText())).setText("Configured " + "x".repeat(60));
			click(s, "OK");
			// If OK closed the dialog, "closed" is recorded and the assertion below fails with it;
			// otherwise the dialog's error label is kept.
			seen.add(s.isDisposed() ? "closed" : find(s, Label.class, l -> l.getText().startsWith("Error")).get(0).getText());
			// Cancel lets open return.
			click(s, "Cancel");
		});
		guarded(() -> new ExtSourceConfigDialog(shell.getDisplay(), source, SyncSourceRegistry.getSource(FILE_TYPE)).open());
		assertTrue(seen.get(0).startsWith("Error updating the external source"), seen.toString());
		assertNotNull(stored("Configured"));
	}

	@Test
	void importExportAndFullSyncFromTheEditor() throws Exception {
		ExternalContactSource source = fileSource("Editor work file", "id=7; name=Grace Hopper; email:work=grace@navy.example");
		edit(source);
		// export and full sync come with the level "Sync changes"
		assertFalse(button("Export").isEnabled());
		// Export is disabled at first and becomes enabled only after this level is saved.
		one(shell, Scale.class, s -> true).setSelection(2);
		send(one(shell, Scale.class, s -> true), org.eclipse.swt.SWT.Selection);
		spin(() -> button("Save changed details").isEnabled());
		click(button("Save changed details"));
		assertTrue(spin(() -> button("Export").isEnabled()));
		click(button("Import"));
		// Import brings in the file's entry with id 7.
		assertTrue(spin(() -> contactNamed("Grace Hopper") != null));

		// the store's contacts are written to the file
		LocalContact ada = ContactRegistry.getInstance().getContact("ada-editor");
		ada.addContactDetail(com.selroria.core.contact.contactfield.impl.ContactFieldRegistry.getInstance()
				.getContactField("name"), null, new com.selroria.core.value.StringValue("Ada Editor"));
		ContactRegistry.getInstance().flush();
		click(button("Export"));
		File file = new File(source.getConfigData());
		// On failure, the message shows the file's text and every dialog message collected so far.
		assertTrue(spin(() -> read(file).contains("Ada Editor")), read(file) + messages);

		// a contact added to the file comes in, and the store's go out
		Files.write(file.toPath(), Arrays.asList(read(file), "id=8; name=Alan Turing"), StandardCharsets.UTF_8);
		click(button("Full sync"));
		assertTrue(spin(() -> contactNamed("Alan Turing") != null));
		// Full sync also keeps the imported contact in the file.
		assertTrue(read(file).contains("Grace Hopper"));
	}

	/**
	 * IOException is wrapped in an unchecked exception so read can be used inside the lambdas
	 * given to spin.
	 */
	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
