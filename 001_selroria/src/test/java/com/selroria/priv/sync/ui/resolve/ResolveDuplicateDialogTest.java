/*
 * Opens the duplicate-resolution dialog on a merge session built by hand: one matched e-mail pair
 * and two new external phone items. The dialog is answered from inside the shell-open hook, which
 * finds the dialog's three tables in widget-tree order, toggles rows the way a check-box click
 * would, and presses OK. After open returns, the checked items of the resolution are read back in
 * order, and the panel's font is checked to be released.
 */
package com.selroria.priv.sync.ui.resolve;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.connector.file.FileContact;
import com.selroria.connector.file.FileContactItem;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.priv.sync.ItemPair;
import com.selroria.priv.sync.store.ExtContact;
import com.selroria.priv.sync.ui.UiFixture;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class ResolveDuplicateDialogTest {

	/**
	 * Collects every Table under the control, depth-first and in child order; the children of a
	 * table are not searched. That order decides which table the test takes as left, right and
	 * result.
	 */
	static void tables(Control control, List<Table> found) {
		if (control instanceof Table)
			found.add((Table) control);
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				tables(child, found);
	}

	/** The user toggles the check box of the row with the text. */
	static void toggle(Table table, String text) {
		// Every row whose text contains the string is toggled, not just the first. The check state
		// is flipped first, then a Selection event with detail CHECK and the item is sent, which
		// is how the table's listener sees a click on a check box.
		for (TableItem item : table.getItems()) {
			if (item.getText().contains(text)) {
				item.setChecked(!item.getChecked());
				Event event = new Event();
				event.detail = SWT.CHECK;
				event.item = item;
				table.notifyListeners(SWT.Selection, event);
			}
		}
	}

	@Test
	void okReturnsTheFieldsKeptFieldByField() throws Exception {
		Display display = UiFixture.start();
		LocalContact lee = UiFixture.contact("Res Lee", "email", null, "res@lee.example");
		FileContact file = new FileContact();
		file.setPersonalIdentifier("R. Lee");
		MergeContact session = new MergeContact(new ExtContact(1, 1, file, new SyncItem[0]), lee, (byte) 2);
		// The external file item is paired with the detail item lee was created with, its e-mail
		// address.
		ItemPair email = new ItemPair(new FileContactItem("1", "email", null, "res@lee.example"),
				(IContactDetailItem) lee.getDetailItems().iterator().next());
		session.getMatchedItems().add(email);
		session.getNewExternalItems().add(new FileContactItem("1", "phone", null, "555 0001"));
		session.getNewExternalItems().add(new FileContactItem("1", "phone", "work", "555 0002"));
		Shell parent = new Shell(display);
		ResolveDuplicateDialog dialog = new ResolveDuplicateDialog(parent, session);
		// The list is a holder the lambda can fill, because the panel is reachable only while the
		// shell is open.
		List<ResolvePanel> panel = new ArrayList<ResolvePanel>();

		UiFixture.whenShellOpens("Resolve duplicate contacts", shell -> {
			List<Table> tables = new ArrayList<Table>();
			tables(shell, tables);
			Table left = tables.get(0), right = tables.get(1), result = tables.get(2);
			// The panel is the left table's grandparent. It is kept so that its bold font can be
			// checked after the shell has closed.
			panel.add((ResolvePanel) left.getParent().getParent());
			// The left table holds 1 row and the right table 3, the counts for one matched item
			// plus two new external ones.
			assertEquals(1, left.getItemCount());
			assertEquals(3, right.getItemCount());
			// the new work phone is left out, on the external side
			toggle(right, "555 0002");
			// the contact's own e-mail address is locked
			toggle(result, "res@lee.example");
			UiFixture.click(shell, "OK");
		});
		// The dialog must return Window.OK, the result of its OK button.
		assertEquals(Window.OK, UiFixture.guarded(dialog::open));
		// closing the dialog's shell releases the panel's bold font
		assertTrue(panel.get(0).boldFont.isDisposed());
		parent.dispose();

		List<String> kept = new ArrayList<String>();
		// Each checked pair contributes its external display value, in order. The e-mail and the
		// first phone remain, the work phone unchecked on the right is gone, and toggling the
		// locked e-mail in the result table left it checked.
		for (Object o : dialog.getResolution().getCheckedItems()) {
			ItemPair field = (ItemPair) o;
			kept.add(field.getExternalItem().getItemValue().getDisplayValue());
		}
		assertEquals(List.of("res@lee.example", "555 0001"), kept);
		assertTrue(dialog.getResolution().isChecked(email));
	}
}
