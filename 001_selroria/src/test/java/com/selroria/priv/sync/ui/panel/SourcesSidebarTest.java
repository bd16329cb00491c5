/*
 * Tests the sources sidebar together with a ContactLinkPanel that handles the "toolbox.SyncPanel"
 * actions in the host panel area of a fresh shell. The tests drive the sidebar's type combo,
 * source tree, context menu and refresh button, and the intro page link. They check the number of
 * stored sources, which source the editor shows, and the contacts imported. A harvest listener is
 * added before each test, and removed after background work has settled.
 */
package com.selroria.priv.sync.ui.panel;

import static com.selroria.priv.sync.ui.UiFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.core.contact.harvest.HarvestChangeListener;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.priv.sync.ui.ImportContactsPanel;
import com.selroria.priv.sync.ui.UiFixture;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.PanelManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sources sidebar with the content panel that receives its actions for "toolbox.SyncPanel".
 */
public class SourcesSidebarTest {

	/**
	 * These fields are rebuilt for each test by open.
	 */
	Shell shell;
	ContactSourcesComposite sidebar;
	ContactLinkPanel content;

	@BeforeAll
	static void startHost() throws Exception {
		UiFixture.start();
	}

	/** The import of all sources ends with a harvest of the contacts. */
	final boolean[] harvested = { false };
	/**
	 * An array lets the lambda set the flag. JUnit makes a new instance for each test, so the flag
	 * starts false every time.
	 */
	final HarvestChangeListener harvestListener = e -> harvested[0] = true;

	@BeforeEach
	void open() {
		// The listener is added before any import starts, so a harvest the test triggers is not
		// missed.
		ContactRegistry.getInstance().addHarvestListener(harvestListener);
		shell = shell();
		hostPanel(shell, "toolbox.SyncPanel");
		sidebar = new ContactSourcesComposite(shell);
		content = new ContactLinkPanel(shell);
		PanelManager.getInstance().registerActionHandler("toolbox.SyncPanel", content);
		shell.layout(true, true);
	}

	@AfterEach
	void close() {
		// the imports and merges a test started end before its panels go
		settle();
		shell.dispose();
		// The listener is removed only after settle, so harvests from the test's own work still
		// reach it.
		ContactRegistry.getInstance().removeHarvestListener(harvestListener);
	}

	int sourceCount() {
		return SyncUtils.getExtContactSourceStorage().getAllExtSources().length;
	}

	String editedName() {
		// the name is the editor's first text field
		return find(content, Text.class, t -> true).get(0).getText();
	}

	@Test
	void theTypeComboCreatesUniquelyNamedSourcesAndOpensTheEditor() {
		Combo combo = one(sidebar, Combo.class, c -> true);
		int before = sourceCount();
		// Index 1 is the contacts file type, as the name check below shows; the choice is made
		// with a mouse press and release.
		combo.select(1);
		send(combo, SWT.MouseDown);
		send(combo, SWT.MouseUp);
		flush();
		String first = editedName();
		combo.select(1);
		send(combo, SWT.MouseDown);
		send(combo, SWT.MouseUp);
		flush();
		String second = editedName();
		// Creating the same type twice gives two different names.
		assertNotEquals(first, second);
		assertTrue(second.startsWith("Contacts file"));
		// After creating a source, the combo goes back to its first entry.
		assertEquals(0, combo.getSelectionIndex());

		// another type chosen with the keyboard: the choice is taken once the keys rest
		combo.select(2);
		send(combo, SWT.Selection);
		send(combo, SWT.KeyUp);
		// Two file sources plus one chosen by keyboard make three. The keyboard choice is taken
		// later, so the test waits for it.
		assertTrue(spin(() -> sourceCount() == before + 3));
		assertEquals(before + 3, sidebar.sourceTree.getItemCount());
		assertTrue(spin(() -> editedName().startsWith("Messaging addresses")));
	}

	@Test
	void clickingASourceShowsItsEditor() throws Exception {
		fileSource("Clicked");
		TreeItem item = java.util.Arrays.stream(sidebar.sourceTree.getItems()).filter(i -> "Clicked".equals(i.getText()))
				.findFirst().get();
		org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
		// A tree Selection event carries the clicked item, and the sidebar reads the source from
		// it.
		e.item = item;
		sidebar.sourceTree.notifyListeners(SWT.Selection, e);
		flush();
		assertEquals("Clicked", editedName());
		assertTrue(find(content, Text.class, t -> true).get(0).isVisible());
	}

	@Test
	void selectionListenersAreAddedAndRemoved() throws Exception {
		fileSource("Listened");
		List<Object> heard = new ArrayList<Object>();
		ISelectionChangedListener listener = e -> heard.add(((IStructuredSelection) e.getSelection()).getFirstElement());
		sidebar.addSelectionChangedListener(listener);
		sidebar.selectSourceNamed("Listened");
		sidebar.removeSelectionChangedListener(listener);
		sidebar.selectSourceNamed("Listened");
		// Only the first selection was heard; the second came after the listener was removed.
		assertEquals(1, heard.size());
		// The selection element is the tree item, and the item's data holds the source.
		assertEquals("Listened", ((ExternalContactSource) ((TreeItem) heard.get(0)).getData()).getName());
	}

	@Test
	void aSourceStoredByAnotherThreadAppearsInTheTree() throws Exception {
		// The source is stored from a thread other than the UI thread; the test waits for the tree
		// to show it through the event loop.
		Thread t = new Thread(() -> SyncUtils.getExtContactSourceStorage().createExtSourceRep(FILE_TYPE, "From a worker"));
		t.start();
		assertTrue(spin(() -> !find(sidebar, org.eclipse.swt.widgets.Tree.class, tr -> true).isEmpty()
				&& java.util.Arrays.stream(sidebar.sourceTree.getItems()).anyMatch(i -> "From a worker".equals(i.getText()))));
		t.join();
	}

	@Test
	void theContextMenuOffersDeleteForASelectedSourceOnly() throws Exception {
		fileSource("Menu");
		org.eclipse.swt.widgets.Menu menu = sidebar.sourceTree.getMenu();
		sidebar.sourceTree.deselectAll();
		send(menu, SWT.Show);
		// With nothing selected, the menu offers no items.
		assertEquals(0, menu.getItemCount());
		sidebar.selectSourceNamed("Menu");
		send(menu, SWT.Show);
		assertEquals(1, menu.getItemCount());
		assertEquals("&Delete", menu.getItem(0).getText());
	}

	@Test
	void refreshLinksShowsTheRunPanelAndImportsFromAllSources() throws Exception {
		fileSource("Refreshed", "id=31; name=Hedy Lamarr");
		click(one(sidebar, Button.class, b -> "Refresh links now".equals(b.getText())));
		// The test waits for both the import of the file's contact and the harvest that follows.
		assertTrue(spin(() -> contactNamed("Hedy Lamarr") != null && harvested[0]));
		assertTrue(one(content, ImportContactsPanel.class, p -> true).isVisible());
		assertFalse(sidebar.shouldRun());
	}

	@Test
	void theIntroPageLinkRunsTheImportOnceSourcesExist() throws Exception {
		fileSource("Introduced", "id=51; name=Margaret Hamilton");
		// A new content panel shows the intro page again, now that a source exists.
		content.dispose();
		content = new ContactLinkPanel(shell);
		PanelManager.getInstance().registerActionHandler("toolbox.SyncPanel", content);
		activate(one(content, org.eclipse.ui.forms.widgets.Hyperlink.class, h -> "Refesh links now".equals(h.getText())));
		assertTrue(spin(() -> contactNamed("Margaret Hamilton") != null && harvested[0]));
	}
}
