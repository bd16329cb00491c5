/*
 * Runs "synchronise all" over two file sources whose entries conflict with stored contacts. The
 * test picks both sources in the selection dialog and runs SynchronizeAllAction. It answers each
 * "Merge contacts" dialog by selecting pairs and firing context menu items, then reads the store
 * back by personal id. The second test swaps the storage registered as "EnrolmentStorage" for one
 * whose flush throws, and checks that MergeAllRunnable passes the failure on.
 */
package com.selroria.priv.sync.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.connector.file.FileContact;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.timedservice.exec.TimedServiceExecutor;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.internal.sync.actions.SyncSourceSelectionDialog;
import com.selroria.internal.sync.actions.SynchronizeAllAction;
import com.selroria.priv.sync.store.ExtContact;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Synchronise all with two file sources whose contacts conflict: each action of the merge dialog
 * changes the host store as it says.
 */
class SynchronizeAllTest {

	/** The item values of each contact of that personal id, sorted, doubles kept. */
	static List<List<String>> values(String personalId) {
		// One sorted list per matching contact, so the outer size counts contacts: two contacts of
		// that id give two lists.
		List<List<String>> found = new ArrayList<List<String>>();
		for (Object o : ContactRegistry.getInstance().getAllContacts()) {
			LocalContact contact = (LocalContact) o;
			// The match ignores case, so "Kim Sync" and "KIM SYNC" both count for "kim sync".
			if (personalId.equalsIgnoreCase(contact.getPersonalIdentifier())) {
				List<String> values = new ArrayList<String>();
				for (Object i : contact.getDetailItems())
					values.add(((IContactDetailItem) i).getData().getDisplayValue());
				Collections.sort(values);
				found.add(values);
			}
		}
		return found;
	}

	/** Selects the merge contacts of the external entries and runs the context menu item. */
	static void run(InteractiveMergeDialog dialog, String action, String... entryIds) {
		List<MergeContact> chosen = new ArrayList<MergeContact>();
		// The entry ids are the "id=" values of the source file's lines.
		for (Object o : ((MergeConflict) dialog.pairList.getInput()).getContacts()) {
			if (List.of(entryIds).contains(((MergeContact) o).getExternalContact().getExtEntryId()))
				chosen.add((MergeContact) o);
		}
		dialog.pairList.setSelection(new StructuredSelection(chosen));
		Menu menu = dialog.pairList.getControl().getMenu();
		// Show is sent first, as a real popup would send it, so the menu's listeners can react to
		// the selection just set before its items are read.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (action.equals(item.getText())) {
				// An action that is disabled for this selection fails the test, with the action as
				// the message.
				assertTrue(item.getEnabled(), action);
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/**
	 * Each answer registers the wait for the next dialog before it closes its own, so count
	 * dialogs are answered one after another; with 0 nothing is waited for.
	 */
	static void answerMergeDialogs(int count) {
		if (count == 0)
			return;
		UiFixture.whenShellOpens("Merge contacts", shell -> {
			InteractiveMergeDialog dialog = (InteractiveMergeDialog) shell.getData();
			MergeConflict conflict = (MergeConflict) dialog.pairList.getInput();
			MergeContact first = (MergeContact) conflict.getContacts().iterator().next();
			// The two conflicts are told apart by the external id. Source A's three "Hal Sync"
			// entries each get a different action; source B's "kim sync" entry gets Merge all to
			// one.
			if ("Hal Sync".equals(first.getExternalContact().getPersonalIdentifier())) {
				run(dialog, "Merge", "1");
				run(dialog, "Keep separate", "2");
				run(dialog, "Ignore", "3");
			} else {
				run(dialog, "Merge all to one", "1");
			}
			// Each action takes its pairs out of the conflict, so nothing is left once all entries
			// are answered.
			assertTrue(conflict.isEmpty());
			dialog.close();
			answerMergeDialogs(count - 1);
		});
	}

	@Test
	void eachMergeActionChangesTheStoreAsItSays() throws Exception {
		Display display = UiFixture.start();
		// "Kim Sync" and "KIM SYNC" are two stored contacts whose ids differ only in case; file
		// B's "kim sync" matches both.
		UiFixture.contact("Hal Sync", "email", null, "hal@sync.example");
		UiFixture.contact("Kim Sync", "email", null, "kim@home.example");
		UiFixture.contact("KIM SYNC", "email", null, "kim@work.example");
		// Three entries of one person: ids 1, 2 and 3 with phones 601, 602 and 603.
		ExternalContactSource a = UiFixture.fileSource("All A", "id=1; pid=Hal Sync; phone=601",
				"id=2; pid=Hal Sync; phone=602", "id=3; pid=Hal Sync; phone=603");
		ExternalContactSource b = UiFixture.fileSource("All B", "id=1; pid=kim sync; email=kim@work.example; phone=100");
		Shell shell = new Shell(display);

		SyncSourceSelectionDialog select = new SyncSourceSelectionDialog(shell, true);
		UiFixture.whenShellOpens("Synchronize With", s -> {
			Button ok = UiFixture.button(s, "OK");
			// OK stays disabled until a source is chosen.
			assertFalse(ok.isEnabled());
			org.eclipse.swt.widgets.List list = UiFixture.one(s, org.eclipse.swt.widgets.List.class, l -> true);
			list.select(list.indexOf("All A"));
			list.select(list.indexOf("All B"));
			// Selecting from code sends no SWT event, so Selection is sent here for the dialog to
			// see the choice.
			list.notifyListeners(SWT.Selection, new Event());
			assertTrue(ok.isEnabled());
			UiFixture.click(s, "OK");
		});
		// 0 is the code this dialog returns for OK.
		assertEquals(0, UiFixture.guarded(select::open));
		assertEquals(2, select.getSelectedSources().size());

		// Two dialogs are expected: one for each conflicting source.
		answerMergeDialogs(2);
		SynchronizeAllAction action = new SynchronizeAllAction(shell,
				(ExternalContactSource[]) select.getSelectedSources().toArray(new ExternalContactSource[0]));
		UiFixture.guarded(action::run);
		// The import's background work must end before the shell is disposed.
		UiFixture.settle();
		shell.dispose();

		assertFalse(action.hasError());
		// kept separate, 602 goes to the contact of its own name (the host's store finds it by
		// name); the ignored 603 is not imported
		assertEquals(List.of(List.of("601", "602", "hal@sync.example")), values("Hal Sync"));
		// merged all to one: the other contact is gone once the merge has completed, each item
		// kept once; the merged session is taken out, not merged again
		CountDownLatch completed = new CountDownLatch(1);
		// This task is queued behind the merge work on the same executor and waited for up to 10
		// s; the check below relies on that order.
		TimedServiceExecutor.execute(completed::countDown);
		assertTrue(completed.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(List.of("100", "kim@home.example", "kim@work.example")), values("kim sync"));
	}

	@Test
	void aFailedMergeAllToOneReachesTheAction() throws Exception {
		Display display = UiFixture.start();
		FileContact file = new FileContact();
		file.setPersonalIdentifier("max fail");
		// Both pairs share this external contact, so they form one conflict.
		ExtContact external = new ExtContact(1, 1, file, new SyncItem[0]);
		List<MergeContact> sessions = new ArrayList<MergeContact>();
		sessions.add(new MergeContact(external, UiFixture.contact("Max Fail", "email", null, "max@one.example"), (byte) 2));
		sessions.add(new MergeContact(external, UiFixture.contact("MAX FAIL", "email", null, "max@two.example"), (byte) 2));
		Shell shell = new Shell(display);
		ListViewer viewer = new ListViewer(shell);
		// The provider lists the conflict's contacts, so setSelection can find the pairs as
		// elements of the viewer.
		viewer.setContentProvider((IStructuredContentProvider) in -> ((MergeConflict) in).getContacts().toArray());
		viewer.setInput(new MergeConflict(sessions));
		viewer.setSelection(new StructuredSelection(sessions));
		// The registered storage is kept here and put back in finally, so later tests see the real
		// one.
		Object enrolments = StorageRegistry.lookup("EnrolmentStorage");
		// The replacement's flush always throws.
		StorageRegistry.register("EnrolmentStorage", (ContactFlushable) () -> {
			throw new StorageException("the store is gone");
		});
		try {
			MergeAllRunnable merge = new MergeAllRunnable(new MergeAllToOneContactAction(shell, viewer, null));
			// The storage failure must reach the caller of run as an InvocationTargetException.
			assertThrows(InvocationTargetException.class, () -> merge.run(null));
		} finally {
			StorageRegistry.register("EnrolmentStorage", enrolments);
			shell.dispose();
		}
	}
}
