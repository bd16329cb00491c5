/*
 * Runs the find-duplicates menu action against a fresh host store for each test and plays the user
 * inside the dialogs it opens, through a shell-open hook. The helpers build stored contacts, find
 * widgets, send synthetic key and check events, and read table rows or item values. After the
 * merges the host is restarted on the same home, so the store is read again. Before and after each
 * test the host is moved to a temporary home and back to the shared one. One test checks that a
 * failed second run shows an error and not the pairs of the first run.
 */
package com.selroria.sync.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;
import com.selroria.priv.sync.ui.UiFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Find duplicates and merge them, as the user does it: the menu action finds the duplicate pairs
 * of the host store and opens the merge dialog, or tells that there are none.
 */
class FindDuplicatesTest {

	/** The data home of the other UI tests, given back after each test here. */
	private static final String SHARED_HOME = System.getProperty(FileUtil.HOME_PROPERTY);

	/**
	 * The temporary data home of the current test, reused when the host is reopened to read the
	 * merged store.
	 */
	private File home;

	private Display display;

	/**
	 * The parent shell the menu action runs on; it is disposed after each test.
	 */
	private Shell main;

	/** Each test has a store of its own; a data home that is set is open. */
	@BeforeEach
	void start() throws Exception {
		if (System.getProperty(FileUtil.HOME_PROPERTY) != null)
			Host.stop();
		home = Files.createTempDirectory("sync-home").toFile();
		Host.start(home);
		display = Display.getDefault();
		main = new Shell(display);
	}

	@AfterEach
	void stop() {
		UiFixture.settle();
		main.dispose();
		Host.stop();
		// The host goes back to the shared home if one was set when the class loaded; without one
		// the test's temporary home stays in use.
		Host.start(SHARED_HOME != null ? new File(SHARED_HOME) : home);
	}

	/**
	 * Takes the registry's contact for the personal id and adds one item for each pair of field id
	 * and value. For example, "email", "x", "phone", "y" adds two items, so the arguments must
	 * come in pairs. Flushing stores the contacts before the action reads them.
	 */
	static LocalContact contact(String personalId, String... items) {
		LocalContact contact = ContactRegistry.getInstance().getContact(personalId);
		for (int i = 0; i < items.length; i += 2)
			contact.addContactDetail(ContactFieldRegistry.getInstance().getContactField(items[i]), null,
					new StringValue(items[i + 1]));
		ContactRegistry.getInstance().flush();
		return contact;
	}

	/** Runs the menu action; the user's part is done on the shell with the title. */
	void findDuplicates(String title, Consumer<Shell> user) {
		// The flag is an array so the lambda can set it. The assertion after the action proves
		// that the expected shell opened, since a hook that never fires would otherwise pass
		// unnoticed.
		boolean[] done = { false };
		UiFixture.whenShellOpens(title, shell -> {
			done[0] = true;
			user.accept(shell);
		});
		new MatchContactsAction().runMatch(main);
		assertTrue(done[0], title + " shown");
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		return UiFixture.find(parent, type, c -> true);
	}

	/**
	 * Compares trimmed text, so labels with padding still match; a missing button fails the test
	 * with its text as the message.
	 */
	static Button button(Shell shell, String text) {
		for (Button b : find(shell, Button.class))
			if (b.getText().trim().equals(text))
				return b;
		throw new AssertionError(text);
	}

	static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems())
			rows.add(item.getText());
		return rows;
	}

	/**
	 * Sends a synthetic key event. With SWT.CONTROL the character becomes the control code: 'a'
	 * gives 'a' - 'a' + 1 = 1, as a real Ctrl+A carries. With any other mask the key itself is the
	 * character.
	 */
	static void key(Control control, int type, int key, int stateMask) {
		Event e = new Event();
		e.keyCode = key;
		e.character = (char) (stateMask == SWT.CONTROL ? key - 'a' + 1 : key);
		e.stateMask = stateMask;
		control.notifyListeners(type, e);
	}

	/**
	 * Checks the row and fires the Selection event that a check-box click sends.
	 */
	void check(Table table, int row) {
		TableItem item = table.getItem(row);
		item.setChecked(true);
		Event e = new Event();
		e.item = item;
		e.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, e);
		// the dialog restores the checks after the event
		flush();
	}

	/**
	 * Dispatches until the queue is empty; readAndDispatch returns false once no event is left.
	 */
	void flush() {
		while (display.readAndDispatch()) {
		}
	}

	/**
	 * The TreeSet sorts the display values and drops duplicates, so the assertions compare plain
	 * sets.
	 */
	static Set<String> values(LocalContact contact) {
		Set<String> values = new TreeSet<String>();
		for (Object o : contact.getContactDetailItems())
			values.add(((IContactDetailItem) o).getData().getDisplayValue());
		return values;
	}

	@Test
	void duplicatesAreFoundFilteredAndMergedToTheLeftAndToTheRight() throws Exception {
		// Ann Lee and A. Lee, and Bob Ray and B. Ray, share e-mails that differ only in case. Cy
		// shares nothing, so exactly two pairs are expected.
		LocalContact ann = contact("Ann Lee", "email", "ann.lee@dup.example", "name", "Ann Lee");
		LocalContact lee = contact("A. Lee", "email", "ANN.LEE@dup.example", "phone", "555 0199");
		LocalContact bob = contact("Bob Ray", "email", "bob@dup.example");
		LocalContact ray = contact("B. Ray", "email", "Bob@Dup.example", "address", "1 Main St");
		contact("Cy", "email", "cy@dup.example");

		findDuplicates("Merge duplicate contacts", shell -> {
			Text filter = find(shell, Text.class).get(0);
			Table pairs = find(shell, Table.class).get(0);
			Table matchedBy = find(shell, Table.class).get(1);
			Button left = button(shell, "<-- Merge selected to left contact");
			Button right = button(shell, "Merge selected to right contact -->");
			assertEquals(List.of("Ann Lee <---> A. Lee", "Bob Ray <---> B. Ray"), rows(pairs));
			assertFalse(left.isEnabled() || right.isEnabled(), "nothing checked yet");

			// Select all and Select none are driven by their Selection events, and each change of
			// the checks must also enable or disable both merge buttons.
			button(shell, "Select all").notifyListeners(SWT.Selection, new Event());
			assertTrue(pairs.getItem(1).getChecked() && left.isEnabled() && right.isEnabled());
			button(shell, "Select none").notifyListeners(SWT.Selection, new Event());
			assertFalse(pairs.getItem(1).getChecked() || left.isEnabled() || right.isEnabled());

			key(pairs, SWT.KeyDown, 'a', SWT.CONTROL);
			assertEquals(2, pairs.getSelectionCount(), "Ctrl+A selects all rows");

			// the filter matches the items of either contact; Enter there selects the first row,
			// whose matched items are shown
			filter.setText("1 main");
			// The filter text 1 main matches B. Ray's address 1 Main St despite the case, so only
			// that pair stays.
			assertEquals(List.of("Bob Ray <---> B. Ray"), rows(pairs));
			key(filter, SWT.KeyUp, SWT.CR, 0);
			flush();
			// The pair's two e-mails count as one identity, so the matched-by table shows one
			// value, the left contact's.
			assertEquals("bob@dup.example", matchedBy.getItem(0).getText(1), "one value for items of one identity");

			// hovering a pair shows both contacts
			Event hover = new Event();
			// The point lies 5 pixels inside the first row's bounds, so the table resolves the
			// hover to that row.
			hover.x = pairs.getItem(0).getBounds().x + 5;
			hover.y = pairs.getItem(0).getBounds().y + 5;
			pairs.notifyListeners(SWT.MouseHover, hover);
			List<String> cards = new ArrayList<String>();
			// Every shell of the display is searched, because the hover cards are separate shells.
			// Their CLabels give the two names, left contact first.
			for (Shell tip : display.getShells())
				for (CLabel label : find(tip, CLabel.class))
					cards.add(label.getText());
			assertEquals(List.of("Bob Ray", "B. Ray"), cards);

			check(pairs, 0);
			assertTrue(left.isEnabled() && right.isEnabled());
			// Merging to the right keeps B. Ray and removes Bob Ray. The pair leaves the list and
			// the matched-by table empties, while the other pair stays hidden by the filter.
			right.notifyListeners(SWT.Selection, new Event());
			assertFalse(shell.isDisposed(), "one pair is left");
			assertEquals(0, matchedBy.getItemCount());

			filter.setText("");
			assertEquals(List.of("Ann Lee <---> A. Lee"), rows(pairs));
			check(pairs, 0);
			// Merging the last pair to the left keeps Ann Lee, and with no pair left the dialog
			// closes.
			left.notifyListeners(SWT.Selection, new Event());
			assertTrue(shell.isDisposed(), "the dialog closes when no pair is left");
		});

		// the host store, read again once the merges have completed: for each pair one contact
		// with the items of both, the other one no longer a contact
		UiFixture.settle();
		// Restarting the host on the same home reloads the registry, so the assertions see what
		// was stored.
		Host.stop();
		Host.start(home);
		ContactRegistry store = ContactRegistry.getInstance();
		// Ann keeps her own e-mail, not A. Lee's uppercase copy, because the two are one identity;
		// A. Lee's phone is added to her items.
		assertEquals(Set.of("ann.lee@dup.example", "Ann Lee", "555 0199"), values(store.findContact(ann.getId())));
		assertEquals(Set.of("Bob@Dup.example", "1 Main St"), values(store.findContact(ray.getId())));
		assertNull(store.findContact(lee.getId()));
		assertNull(store.findContact(bob.getId()));
	}

	@Test
	void withoutDuplicatesTheUserIsTold() {
		contact("Dan", "email", "dan@dup.example");
		contact("Eve", "email", "eve@dup.example");

		List<String> told = new ArrayList<String>();
		findDuplicates("No duplicate contacts", shell -> {
			for (Label label : find(shell, Label.class))
				told.add(label.getText());
			shell.close();
		});
		assertTrue(told.contains("No duplicate contacts found."), told.toString());
	}

	@Test
	void aFailedRunShowsNoDuplicatesOfAnEarlierRun() {
		contact("Fay Ross", "email", "fay@dup.example");
		contact("F. Ross", "email", "FAY@dup.example");
		// One dialog object is run twice; the second run must not show the pair found by the
		// first.
		ContactMatchDialog match = new ContactMatchDialog(main, true);
		List<String> shown = new ArrayList<String>();
		// The display filter sees each shell as it is shown, records the merge dialog or any error
		// title, and closes the shell asynchronously so the run can go on.
		Listener answer = e -> {
			if (e.widget instanceof Shell && ((Shell) e.widget).getText().matches("Merge duplicate contacts|Error.*")) {
				shown.add(((Shell) e.widget).getText());
				display.asyncExec(((Shell) e.widget)::close);
			}
		};
		display.addFilter(SWT.Show, answer);
		try {
			match.run();
			// the host's store is gone during the second run
			Host.stop();
			match.run();
		} finally {
			// The filter is removed and the host restarted whatever the runs do, so later tests
			// get a display without the filter and an open store.
			display.removeFilter(SWT.Show, answer);
			Host.start(home);
		}
		// Exactly two shells: the merge dialog of the first run, then the error of the second,
		// with no merge dialog after it.
		assertEquals(List.of("Merge duplicate contacts", "Error Matching Contacts"), shown);
	}
}
