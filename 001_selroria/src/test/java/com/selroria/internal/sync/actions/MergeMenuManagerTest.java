/*
 * Builds the merge menu for a shell with two file sources configured and checks that it offers an
 * import action for each. It then runs the action named after the first source and checks that the
 * contact's email reached the local contact registry.
 */
package com.selroria.internal.sync.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.ui.UiFixture;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class MergeMenuManagerTest {

	@Test
	void eachSourceHasAnImportItemOfItsName() throws Exception {
		Display display = UiFixture.start();
		UiFixture.fileSource("Menu file", "id=m1; pid=Mia Menu; email=mia@menu.example");
		UiFixture.fileSource("Other file");
		Shell shell = new Shell(display);

		MergeMenuManager menu = new MergeMenuManager(shell);
		// Fills the menu as it would be filled just before showing, so the loop below can count
		// the ContactImporter actions.
		menu.menuAboutToShow(menu);
		ActionContributionItem item = null;
		int items = 0;
		for (IContributionItem i : menu.getItems()) {
			if (i instanceof ActionContributionItem && ((ActionContributionItem) i).getAction() instanceof ContactImporter) {
				items++;
				if ("Menu file".equals(((ActionContributionItem) i).getAction().getText()))
					item = (ActionContributionItem) i;
			}
		}
		// At least two rather than exactly two: sources left in the shared storage by other tests
		// are listed too.
		assertTrue(items >= 2);
		UiFixture.guarded(item.getAction()::run);
		// Lets the started import finish before the shell goes and the registry is read.
		UiFixture.settle();
		shell.dispose();

		LocalContact mia = ContactRegistry.getInstance().getContact("Mia Menu");
		assertTrue(mia.getDetailItems().stream().anyMatch(
				i -> "mia@menu.example".equals(((IContactDetailItem) i).getData().getDisplayValue())), mia.getDetailItems().toString());
	}
}
