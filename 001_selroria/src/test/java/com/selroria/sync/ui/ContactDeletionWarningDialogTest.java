/*
 * Opens the deletion warning on two contacts, with a label provider that shows each contact's
 * personal identifier. From the shell-open hook it checks that the table lists both contacts in
 * the given order, then closes the dialog with OK and expects Window.OK.
 */
package com.selroria.sync.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.model.Contact;
import com.selroria.priv.sync.ui.UiFixture;

import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

class ContactDeletionWarningDialogTest {

	@Test
	void listsTheContactsASyncWouldDelete() throws Exception {
		Display display = UiFixture.start();
		List<Contact> doomed = List.of(UiFixture.contact("Del One", "email", null, "del@one.example"),
				UiFixture.contact("Del Two", "email", null, "del@two.example"));
		Shell parent = new Shell(display);
		// whenShellOpens waits for exactly this title, so the two strings must stay equal.
		ContactDeletionWarningDialog dialog = new ContactDeletionWarningDialog(parent, "Deleting contacts",
				"These contacts will be deleted.", doomed, new LabelProvider() {
					public String getText(Object element) {
						return ((Contact) element).getPersonalIdentifier();
					}
				});

		UiFixture.whenShellOpens("Deleting contacts", shell -> {
			Table table = UiFixture.one(shell, Table.class, t -> true);
			assertEquals("Del One", table.getItem(0).getText());
			assertEquals("Del Two", table.getItem(1).getText());
			UiFixture.click(shell, "OK");
		});
		assertEquals(Window.OK, UiFixture.guarded(dialog::open));
		parent.dispose();
	}
}
