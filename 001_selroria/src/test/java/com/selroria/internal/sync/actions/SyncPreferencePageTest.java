/*
 * Places the synchronisation preference page in a new preference dialog and checks that pressing
 * "Apply and Close" ends the dialog with Window.OK.
 */
package com.selroria.internal.sync.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.priv.sync.ui.UiFixture;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SyncPreferencePageTest {

	@Test
	void thePageOpensInThePreferencesAndOkCloses() throws Exception {
		Display display = UiFixture.start();
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("sync", new SyncPreferencePage("Synchronisation")));
		Shell parent = new Shell(display);
		PreferenceDialog dialog = new PreferenceDialog(parent, manager);

		// Registered before open, because open blocks until the dialog closes; the handler presses
		// the button once the shell titled "Preferences" appears.
		UiFixture.whenShellOpens("Preferences", shell -> UiFixture.click(shell, "Apply and Close"));
		assertEquals(Window.OK, UiFixture.guarded(dialog::open));
		parent.dispose();
	}
}
