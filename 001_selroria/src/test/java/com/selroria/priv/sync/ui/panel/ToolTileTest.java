/*
 * Tests two sync panel widgets on a fresh shell over the shared UI fixture, disposing the shell at
 * the end. The sync tile is built, a file source is imported and the harvester is run; then its
 * summary label and its two hyperlinks are checked. The progress composite is taken through begin,
 * work, cancel, done and complete, and its bar, cancel button and task label are read after each
 * stage.
 */
package com.selroria.priv.sync.ui.panel;

import static com.selroria.priv.sync.ui.UiFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.TimeUtil;
import com.selroria.core.contact.harvest.impl.ContactHarvester;
import com.selroria.internal.sync.actions.ContactImporter;
import com.selroria.priv.sync.ui.UiFixture;
import com.selroria.sync.SyncUtils;
import com.selroria.ui.common.PanelManager;
import com.selroria.ui.common.Tool;
import com.selroria.ui.common.ToolInfo;
import com.selroria.ui.common.ToolRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.jupiter.api.Test;

/**
 * The toolbox tile and the progress composite.
 */
public class ToolTileTest {

	@Test
	void theTileShowsTheSourceCountAndLastSyncTimeAndItsLinksReachTheSyncPanel() throws Exception {
		UiFixture.start();
		Shell shell = shell();
		// A tool is registered under toolbox.SyncTool with an empty action before the tile is
		// built.
		ToolRegistry.getInstance().register("toolbox.SyncTool", new Tool(new ToolInfo("Refresh links", "", null), () -> {
		}));
		hostPanel(shell, "toolbox.SyncPanel");
		List<String> actions = new ArrayList<String>();
		// Every action sent to the sync panel is appended to the list, so the refresh link's
		// effect can be checked later as the single entry syncRun.
		PanelManager.getInstance().registerActionHandler("toolbox.SyncPanel", actions::add);
		SyncToolPanel tile = new SyncToolPanel(shell);
		new ContactImporter(shell, Collections.singletonList(fileSource("Tile", "id=41; name=Katherine Johnson")))
				.run();
		// the host's harvest, with which the Import/export panel ends its imports, rebuilds the tile
		ContactHarvester.getInstance().run(true);
		flush();
		// The first label in the tile holds the summary: the number of stored external sources, a
		// space, then the formatted last sync time in parentheses. With one source it reads 1
		// followed by the time in brackets.
		String summary = find(tile, Label.class, l -> true).get(0).getText();
		assertEquals(SyncUtils.getExtContactSourceStorage().getAllExtSources().length + " ("
				+ TimeUtil.getTime(SyncUtils.getLastSyncTimestamp()) + ")", summary);
		// A positive timestamp shows that the import recorded a sync, so the expected summary is
		// not built from an unset time.
		assertTrue(SyncUtils.getLastSyncTimestamp() > 0);

		// The creating links hyperlink makes the host show the sync panel. The refreshing link
		// instead sends the syncRun action to that panel.
		activate(one(tile, Hyperlink.class, h -> "creating links".equals(h.getText())));
		assertEquals("toolbox.SyncPanel", shownPanel(shell));
		activate(one(tile, Hyperlink.class, h -> "refreshing your links".equals(h.getText())));
		assertEquals(Collections.singletonList("syncRun"), actions);
		settle();
		shell.dispose();
	}

	@Test
	void theProgressCompositeReportsWorkCancelAndCompletion() throws Exception {
		UiFixture.start();
		Shell shell = shell();
		ProgressComposite progress = new ProgressComposite(shell);
		progress.setState((byte) 1);
		// Four units are begun and three reported, so after the flush the bar's selection reads 3.
		progress.beginTask("Importing", 4);
		progress.worked(3);
		flush();
		assertEquals(3, progress.progressBar.getSelection());
		// The click sets the flag that isCanceled reports.
		click(progress.cancelButton);
		assertTrue(progress.isCanceled());
		// After done and complete the label reads the task name followed by finished., the bar is
		// full at 4 of 4 and cancel is disabled.
		progress.done();
		progress.complete();
		flush();
		assertEquals("Importing finished.", progress.taskLabel.getText());
		assertEquals(4, progress.progressBar.getSelection());
		assertFalse(progress.cancelButton.isEnabled());
		shell.dispose();
	}
}
