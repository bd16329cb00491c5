/*
 * Puts a connections panel on a shell whose host panel knows four named panels. The contact
 * registry is given a harvest of two relationships to establish and one contact to confirm. The
 * test then checks each link's text and which panel each link shows.
 */
package com.selroria.priv.sync.ui;

import static com.selroria.priv.sync.ui.UiFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.core.contact.harvest.IHarvestEntry;
import com.selroria.core.contact.harvest.IHarvestEntry.HarvestType;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

public class ConnectionsPanelTest {

	/**
	 * Builds a harvest entry with only a type and no contact, which is all the counts checked
	 * below use.
	 */
	static IHarvestEntry entry(HarvestType type) {
		return new IHarvestEntry() {
			public LocalContact getContact() {
				return null;
			}

			public HarvestType getType() {
				return type;
			}
		};
	}

	@Test
	void showsTheHostsHarvestCountsAndItsLinksOpenTheNamedPanels() throws Exception {
		UiFixture.start();
		Shell shell = shell();
		hostPanel(shell, "toolbox.HarvestInvitationPanel", "toolbox.HarvestAdvertisementPanel",
				"toolbox.HarvestConfirmationPanel", "toolbox.SyncPanel");
		ConnectionsPanel panel = new ConnectionsPanel();
		panel.createContents(shell);
		ContactRegistry.getInstance().setHarvest(Arrays.asList(entry(HarvestType.TO_ESTABLISH),
				entry(HarvestType.TO_ESTABLISH), entry(HarvestType.TO_CONFIRM)), true);
		// Lets the registry's harvest change reach the panel before its link texts are read.
		flush();
		assertEquals("Establish 2 relationships", panel.establishLink.getText());
		assertEquals("No one to invite to Selroria", panel.inviteLink.getText());
		assertEquals("Confirm ID of 1 contact", panel.confirmLink.getText());
		// Holds either way: the detail label is empty exactly when the harvest link offers to set
		// up.
		assertTrue(panel.detailLabel.getText().isEmpty() == panel.harvestLink.getText().startsWith("Set up"));

		activate(panel.establishLink);
		assertEquals("toolbox.HarvestInvitationPanel", shownPanel(shell));
		activate(panel.inviteLink);
		assertEquals("toolbox.HarvestAdvertisementPanel", shownPanel(shell));
		activate(panel.confirmLink);
		assertEquals("toolbox.HarvestConfirmationPanel", shownPanel(shell));
		activate(panel.harvestLink);
		assertEquals("toolbox.SyncPanel", shownPanel(shell));
		panel.dispose();
		// Empties the harvest again so that later tests start without these three entries.
		ContactRegistry.getInstance().setHarvest(new ArrayList<IHarvestEntry>(), false);
		shell.dispose();
	}
}
