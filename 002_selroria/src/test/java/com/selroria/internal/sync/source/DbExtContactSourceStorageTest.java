/*
 * Tests the database store of contact sources. A listener records change events while a source is
 * created, found, renamed, reconfigured and deleted. A source whose type has no installed
 * connector must stay out of the full listing.
 */
package com.selroria.internal.sync.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.core.model.ExtSourceChangeType;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncPluginTest;
import com.selroria.sync.IExternalContactSourceStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbExtContactSourceStorageTest {
	static IExternalContactSourceStorage storage;

	@BeforeAll
	static void start() throws Exception {
		SyncPluginTest.start();
		// The storage is looked up by its registered name after the plug-in has started.
		storage = (IExternalContactSourceStorage) StorageRegistry.getStorage("ExternalContactSourceStorage");
	}

	@Test
	void sourcesAreCreatedFoundRenamedAndDeletedAndListenersHearEachChange() {
		List<ExtSourceHolder> events = new ArrayList<ExtSourceHolder>();
		// Adds each event to the list in the order it arrives.
		SourceChangeListener listener = events::add;
		storage.addExtContactSourceChangedListener(listener);

		ExternalContactSource created = storage.createExtSourceRep(SyncPluginTest.FILE_TYPE, "Work");
		assertEquals(created.getId(), storage.getExtSource(SyncPluginTest.FILE_TYPE, "Work").getId());

		created.setName("Office");
		created.setConfigData("/tmp/office.txt");
		// Sync mode 3 is set as a byte and must read back as 3 after the update.
		created.getSettings().setSyncMode((byte) 3);
		storage.updateExtSource(created);
		// After the rename, the old name no longer finds the source.
		assertNull(storage.getExtSource(SyncPluginTest.FILE_TYPE, "Work"));
		ExternalContactSource renamed = storage.getExtSource(SyncPluginTest.FILE_TYPE, "Office");
		assertEquals("/tmp/office.txt", renamed.getConfigData());
		assertEquals(3, renamed.getSettings().getSyncMode());
		assertTrue(Arrays.stream(storage.getAllExtSources()).anyMatch(s -> s.getId() == created.getId()));

		storage.deleteExtSource(renamed);
		assertNull(storage.getExtSource(SyncPluginTest.FILE_TYPE, "Office"));
		// The listener is removed so changes made later do not add to this list.
		storage.removeExtContactSourceChangedListener(listener);

		// Exactly three events: added, updated and deleted; the delete event carries the renamed
		// source.
		assertEquals(Arrays.asList(ExtSourceChangeType.ADDED, ExtSourceChangeType.UPDATED, ExtSourceChangeType.DELETED),
				events.stream().map(ExtSourceHolder::getEventType).toList());
		assertEquals("Office", events.get(2).getSourceRep().getName());
	}

	@Test
	void sourceOfAnUninstalledTypeIsNotListed() {
		// The source is stored, but because its type has no installed connector, getAllExtSources
		// leaves it out.
		ExternalContactSource orphan = storage.createExtSourceRep("uninstalled.connector", "Old");
		assertTrue(Arrays.stream(storage.getAllExtSources()).noneMatch(s -> s.getId() == orphan.getId()));
	}
}
