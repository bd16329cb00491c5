/*
 * Drives the import/export panel through its configure, rename, delete, import and duplicate-check
 * flows against contact and source storage shared by all tests. One display and shell serve every
 * test, and each test gets a fresh sync panel and content panel. Dialogs are answered by handlers
 * registered with whenShellOpens before the click that opens them. Imports run off the UI thread,
 * so their results are awaited by polling a condition.
 */
package com.selroria.priv.sync.ui;

import static com.selroria.priv.sync.ui.UiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.settings.ISelroriaSettings;
import com.selroria.sync.IExternalContactSourceStorage;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.HintManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Import/export panel on the host stand-in with the stand-in file source.
 */
class ImportContactsPanelTest {
	/**
	 * The file source type, used both to look sources up by type and name and to pick the file
	 * type in the source list.
	 */
	static final String FILE = FILE_TYPE;
	static Display display;
	static Shell shell;
	SyncPanel syncPanel;
	ImportContactsPanel panel;

	@BeforeAll
	static void start() throws Exception {
		display = UiFixture.start();
		shell = new Shell(display);
		HintManager.install(shell);
	}

	@BeforeEach
	void open() {
		syncPanel = new SyncPanel();
		panel = (ImportContactsPanel) syncPanel.createContentPanel(shell);
	}

	@AfterEach
	void close() {
		// the imports a test started end before the panel goes
		settle();
		syncPanel.dispose();
		panel.dispose();
	}

	/**
	 * Sources that a test creates and does not delete stay in this shared storage for the tests
	 * after it.
	 */
	static IExternalContactSourceStorage storage() {
		return SyncUtils.getExtContactSourceStorage();
	}

	/**
	 * Writes a new temporary file with one contact per line, in the file source's "id=...;
	 * pid=...; email=..." form.
	 */
	static File contactsFile(String... lines) throws Exception {
		File file = File.createTempFile("contacts", ".txt");
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	static boolean imported(String personalId) {
		for (Object o : ContactRegistry.getInstance().getAllContacts())
			if (personalId.equals(((LocalContact) o).getPersonalIdentifier()))
				return true;
		return false;
	}

	static void waitFor(BooleanSupplier condition) {
		assertTrue(spin(condition), "timed out");
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		return UiFixture.find(parent, type, c -> true);
	}

	/**
	 * A row appears only once the panel has reacted to the source change, so this waits until the
	 * panel holds a row under the source's id.
	 */
	ImportPage row(ExternalContactSource source) {
		waitFor(() -> panel.rowsBySource.containsKey(source.getId()));
		return (ImportPage) panel.rowsBySource.get(source.getId());
	}

	@Test
	void newFileSourceIsConfiguredThenImportedIntoTheHostStore() throws Exception {
		File file = contactsFile("id=1; pid=Ida Import; email=ida@import.example");
		whenShellOpens("Configure Contacts file", s -> {
			// The second text field takes the file path; the first is the connection name, as the
			// rename test shows.
			find(s, Text.class).get(1).setText(file.getPath());
			click(button(s, "OK"));
		});
		// Picking the file type creates a new source and opens its configure dialog, which the
		// handler above fills and accepts.
		find(panel, SyncSourceListPanel.class).get(0)
				.onItemSelected(SyncSourceRegistry.getInstance().getExternalContactSource(FILE));
		// The new source is found by its configured path, because the panel chooses its name.
		ExternalContactSource source = Arrays.stream(storage().getAllExtSources())
				.filter(s -> file.getPath().equals(s.getConfigData())).findFirst().get();

		ImportPage row = row(source);
		click(button(row, "Import"));
		// Waits for both the contact and the row's final status, since the import finishes off the
		// UI thread.
		waitFor(() -> imported("Ida Import") && "Import finished".equals(row.taskLabel.getText()));
		assertFalse(row.progressBar.getVisible());
	}

	@Test
	void newConnectionGetsAFreeNameAndCancelRemovesIt() throws Exception {
		// Makes sure the plain name is taken, so the new connection must get a numbered one.
		if (storage().getExtSource(FILE, "Contacts file") == null)
			fileSource("Contacts file");
		int before = storage().getAllExtSources().length;
		String[] title = { null };
		whenShellOpens("Configure Contacts file", s -> {
			title[0] = s.getText();
			// The source is already in storage while its configure dialog is open, so Cancel has
			// to remove it again.
			assertEquals(before + 1, storage().getAllExtSources().length);
			click(button(s, "Cancel"));
		});
		find(panel, SyncSourceListPanel.class).get(0)
				.onItemSelected(SyncSourceRegistry.getInstance().getExternalContactSource(FILE));
		assertTrue(title[0].matches("Configure Contacts file \\(\\d+\\)"), title[0]);
		assertEquals(before, storage().getAllExtSources().length);
	}

	@Test
	void importAllImportsEveryConnection() throws Exception {
		ExternalContactSource one = fileSource("All one", "id=1; pid=Olga One; email=olga@one.example");
		fileSource("All two", "id=1; pid=Tom Two; email=tom@two.example");
		// Waits until the panel has a row for the new sources before clicking the import-all
		// button.
		row(one);
		click(button(panel, "Import from all connections"));
		// each row shows its own source's progress
		waitFor(() -> imported("Olga One") && imported("Tom Two")
				&& "Importing finished.".equals(row(one).taskLabel.getText()));
		// the panel's status is given back when the import has ended
		waitFor(() -> !panel.progressView.getControl().getVisible());
	}

	@Test
	void configureRenamesTheSource() throws Exception {
		ExternalContactSource source = fileSource("Old name");
		whenShellOpens("Configure Old name", s -> {
			find(s, Text.class).get(0).setText("New name");
			click(button(s, "OK"));
		});
		// Configure opens the dialog titled with the current name, and the handler renames the
		// source through the first text field.
		click(button(row(source), "Configure"));
		// The renamed source keeps its id, and no source is left under the old name.
		assertEquals(source.getId(), storage().getExtSource(FILE, "New name").getId());
		assertNull(storage().getExtSource(FILE, "Old name"));
	}

	@Test
	void aNameInUseIsRefusedButTheSourcesOwnIsNot() throws Exception {
		fileSource("Taken");
		ExternalContactSource source = fileSource("Mine");
		List<String> seen = new ArrayList<String>();
		whenShellOpens("Configure Mine", s -> {
			Text name = find(s, Text.class).get(0);
			name.setText("Taken");
			// Each entry records the OK button's state, first together with any "already exists"
			// message for a name another source holds, then for the source's own name.
			seen.add(button(s, "OK").getEnabled() + " " + find(s, Label.class).stream().map(Label::getText)
					.filter(t -> t.contains("already exists")).findFirst().orElse(""));
			name.setText("Mine");
			seen.add(button(s, "OK").getEnabled() + "");
			click(button(s, "Cancel"));
		});
		click(button(row(source), "Configure"));
		// A taken name disables OK and shows the message; going back to the source's own name
		// enables OK again.
		assertEquals(Arrays.asList(
				"false A connection with this name already exists.  Please choose a different name.", "true"), seen);
	}

	@Test
	void deleteRemovesTheSourceAndItsRow() throws Exception {
		ExternalContactSource source = fileSource("To delete");
		whenShellOpens("Delete Sync Source", s -> click(button(s, "OK")));
		click(button(row(source), "Delete"));
		assertNull(storage().getExtSource(FILE, "To delete"));
		waitFor(() -> !panel.rowsBySource.containsKey(source.getId()));
	}

	@Test
	void sourcesOfTwoTypesWithOneNameHaveARowEach() throws Exception {
		ExternalContactSource file = fileSource("Same");
		// A source of another type with the same name; rows are keyed by source id, so the two get
		// separate rows.
		ExternalContactSource harvest = storage().createExtSourceRep("messaging.addresses", "Same");
		try {
			assertNotSame(row(file), row(harvest));
		} finally {
			storage().deleteExtSource(harvest);
			storage().deleteExtSource(file);
		}
	}

	@Test
	void duplicateCheckBoxShowsAndSetsThePreference() {
		ISelroriaSettings settings = (ISelroriaSettings) ServiceLocator.getService(ISelroriaSettings.class.getName());
		assertTrue(panel.duplicateCheckBox.getSelection());
		// setSelection alone sends no selection event, so the click after it is what makes the
		// panel store the value.
		panel.duplicateCheckBox.setSelection(false);
		click(panel.duplicateCheckBox);
		assertFalse(settings.getBoolean("synchronise.contacts.duplicatecheck"));
		panel.duplicateCheckBox.setSelection(true);
		click(panel.duplicateCheckBox);
		assertTrue(settings.getBoolean("synchronise.contacts.duplicatecheck"));
	}

	@Test
	void duplicateCheckBeforeImportFollowsThePreference() throws Exception {
		ISelroriaSettings settings = (ISelroriaSettings) ServiceLocator.getService(ISelroriaSettings.class.getName());
		// Two local contacts sharing an email give the duplicate check a pair to show before the
		// import.
		LocalContact a = UiFixture.contact("Dora Double", "email", null, "dora@double.example");
		LocalContact b = UiFixture.contact("Dora Twice", "email", null, "dora@double.example");
		ExternalContactSource source = fileSource("Checked", "id=1; pid=Pia Precheck; email=pia@precheck.example");
		try {
			// on: the user sees the local duplicates first, and a cancel there imports nothing and ends as one
			boolean[] asked = { false };
			whenShellOpens("Choose the contacts to merge", s -> {
				asked[0] = true;
				click(button(s, "Cancel"));
			});
			click(button(row(source), "Import"));
			waitFor(() -> asked[0] && "Import cancelled".equals(row(source).taskLabel.getText()));
			assertFalse(imported("Pia Precheck"));

			// With the check off, the import goes ahead without the merge dialog, and no handler
			// is registered for one.
			settings.setValue("synchronise.contacts.duplicatecheck", false);
			click(button(row(source), "Import"));
			waitFor(() -> imported("Pia Precheck"));
		} finally {
			// Restores the preference and removes the two duplicates even when an assertion fails,
			// so later tests start from the same state.
			settings.setValue("synchronise.contacts.duplicatecheck", true);
			ContactRegistry.getInstance().removeContact(a);
			ContactRegistry.getInstance().removeContact(b);
			ContactRegistry.getInstance().flush();
		}
	}
}
