/*
 * Tests the harvested-address source built by ContactSourceFactory. Only addresses whose score is
 * above the config's threshold are fetched. Importing that source twice through a merger adds one
 * contact with one item per kept address, once.
 */
package com.selroria.priv.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.connector.harvest.AddressHarvestFactory;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ExternalMessagingContactScoreCriteria;
import com.selroria.internal.sync.MessagingAddressHarvestConfig;
import com.selroria.internal.sync.SyncPluginTest;
import com.selroria.internal.sync.SyncTaskFactory;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.SyncUtils;
import com.selroria.xstream.XStreamConnector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContactSourceFactoryTest {

	@Test
	void onlyAddressesScoringAboveTheThresholdOfTheConfigAreImported(@TempDir Path dir) throws Exception {
		// 10 credits per sent, 1 per received, -5 per junk message: scores 20, 3, -5 and 10
		Path file = Files.writeString(dir.resolve("addresses.txt"),
				"ada@a.example; 2; 0; 0\nbob@b.example; 0; 3; 0\nspam@c.example; 1; 10; 5\ncy@d.example; 1; 0; 0\n");
		// With 3 as the threshold, the address scoring exactly 3 is dropped, so scores must be
		// above it; 20 and 10 stay, and the junk address at -5 is dropped.
		String config = XStreamConnector.getInstance().toXml(new MessagingAddressHarvestConfig(file.toString(),
				new ExternalMessagingContactScoreCriteria(3, 10, 1, -5)));

		ContactSource source = new ContactSourceFactory(new AddressHarvestFactory())
				.createContactSource("messaging.addresses", "Mail", config);

		// Entry ids are the addresses themselves, in file order.
		assertEquals(List.of("ada@a.example", "cy@d.example"), source.createImporter().fetch(0, new NullProgressPresenter())
				.stream().map(IExternalContact::getExtEntryId).toList());

		// imported twice: a contact with its address for each kept address, once
		SyncPluginTest.start();
		ExternalContactSource stored = SyncUtils.getExtContactSourceStorage().createExtSourceRep("messaging.addresses", "Mail");
		stored.setConfigData(config);
		// Counts are taken first, because other tests in the JVM may already have added contacts.
		int contacts = ContactRegistry.getInstance().getContactCount(), items = items();
		// The second run must find the contacts from the first and add nothing.
		for (int i = 0; i < 2; i++)
			new SyncTaskFactory().createMerger(stored).execute(new NullProgressPresenter(), null);
		// Two new contacts with one item each, so both counts grow by exactly 2.
		assertEquals(contacts + 2, ContactRegistry.getInstance().getContactCount());
		assertEquals(items + 2, items());
	}

	static int items() {
		return ContactRegistry.getInstance().getAllContacts().stream()
				.mapToInt(c -> ((LocalContact) c).getContactDetailCount()).sum();
	}
}
