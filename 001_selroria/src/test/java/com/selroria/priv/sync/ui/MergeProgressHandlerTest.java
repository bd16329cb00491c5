/*
 * Checks the dialog that asks which merges to keep, run twice on one pair list. The list holds
 * three pairs that share the external contact "Pat Pending": two with stored contacts and one with
 * the user's own contact. Each answer is set up with whenShellOpens before handleMerge opens the
 * dialog, and the answer runs from a timer inside the dialog's own loop. The first run answers OK
 * with only "Pat Two" checked. The second run answers Cancel, and the test then checks the
 * presenter's cancel flag.
 */
package com.selroria.priv.sync.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.connector.file.FileContact;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.SelroriaContact;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.priv.sync.store.ExtContact;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class MergeProgressHandlerTest {

	/**
	 * whenShellOpens matches titles by prefix, so this is enough to find the dialog.
	 */
	static final String TITLE = "Choose the contacts to merge";

	/**
	 * Every pair in this test is built with the same third argument.
	 */
	static MergeContact merge(ExtContact external, SelroriaContact internal) {
		return new MergeContact(external, internal, (byte) 2);
	}

	@Test
	void okKeepsTheCheckedMergesAndCancelCancelsTheImport() throws Exception {
		Display display = UiFixture.start();
		FileContact file = new FileContact();
		file.setPersonalIdentifier("Pat Pending");
		// The external contact has no sync items, and all three pairs share it, so the dialog
		// shows them under one group item.
		ExtContact pat = new ExtContact(1, 1, file, new SyncItem[0]);
		MergeContact one = merge(pat, UiFixture.contact("Pat One", "email", null, "pat@one.example"));
		MergeContact two = merge(pat, UiFixture.contact("Pat Two", "email", null, "pat@two.example"));
		MergeContact own = merge(pat, ContactRegistry.getInstance().getMyContact());
		// handleMerge's result is read back from this same list, so it must be modifiable; List.of
		// alone could not be changed.
		List pairs = new ArrayList(List.of(one, two, own));
		NullProgressPresenter presenter = new NullProgressPresenter();
		MergeProgressHandler handler = new MergeProgressHandler(display);

		UiFixture.whenShellOpens(TITLE, shell -> {
			TreeItem group = UiFixture.one(shell, Tree.class, t -> true).getItem(0);
			assertEquals("Pat Pending", group.getText());
			// the user's own contact is left out
			assertEquals(2, group.getItemCount());
			// Select all and then Uncheck all leave every pair unchecked, so only the check set
			// next counts.
			UiFixture.click(shell, "Select all");
			UiFixture.click(shell, "Uncheck all");
			group.getItem(1).setChecked(true);
			assertEquals("Pat Two", group.getItem(1).getText());
			UiFixture.click(shell, "OK");
		});
		// If the step never answers, guarded closes the dialog after 20 s, so the test fails
		// instead of blocking.
		UiFixture.guarded(() -> handler.handleMerge(pairs, presenter));
		// "Pat One" was unchecked and is dropped; "Pat Two" stays, and so does the own-contact
		// pair, which the dialog never showed.
		assertEquals(List.of(two, own), pairs);
		assertFalse(presenter.isCanceled());

		// The second run works on the list the first run already narrowed.
		UiFixture.whenShellOpens(TITLE, shell -> UiFixture.click(shell, "Cancel"));
		UiFixture.guarded(() -> handler.handleMerge(pairs, presenter));
		assertTrue(presenter.isCanceled());
	}
}
