/*
 * Tests the merge of one staged external contact into a chosen host contact, and a failure while
 * the match is recorded. The first test stages two contacts for source 160, merges the one that
 * has an item, then checks the chosen contact's items and how the staged rows are linked. The
 * second test gives DiscardPolicy a query whose every method throws, and expects that exception
 * from recordMatch.
 */
package com.selroria.priv.sync.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.ContactFlushTarget;
import com.selroria.core.contact.ContactFlushable;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.internal.sync.ContactFieldLookup;
import com.selroria.internal.sync.DefaultSyncStrategy;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.SyncPluginTest;
import com.selroria.priv.sync.DiscardPolicy;
import com.selroria.priv.sync.store.ExtSyncQuery;
import com.selroria.priv.sync.store.HostFixture;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.sync.QualifiedFacetId;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExternalContactMergerTest {

	@Test
	void theStagedContactIsMergedIntoTheChosenContactAndLinkedOnItsOwnRow() throws Exception {
		SyncPluginTest.start();
		SyncDatabase db = SyncDatabase.getInstance();
		// Two staged contacts for source 160; only contact 5 gets an item and is merged.
		db.saveContact(160, 2, "Someone Else", "E-2", null);
		db.saveContact(160, 5, "Ada", "E-5", null);
		db.insertItem(160, 5, "email", "work", new StringValue("ada@a.example"), null, null, (short) 70);
		ContactFlushTarget contacts = (ContactFlushTarget) StorageRegistry.getStorage("ContactStorage");
		// The chosen contact is flushed before the merge so that the store holds it.
		LocalContact chosen = contacts.getContact("Ada Lovelace");
		contacts.flush();
		ExternalContactSource source = new ExternalContactSource(160, SyncPluginTest.FILE_TYPE, "merge", "merge.txt");
		// Only the email facet is synced for this source.
		source.getSettings().setFacetsToSync(new QualifiedFacetId[] { new QualifiedFacetId("email", null) });

		new ExternalContactMerger(source, db.getSyncContact(160, 5)).merge(chosen, new DefaultSyncStrategy(),
				new ContactFieldLookup(), contacts, (ContactFlushable) StorageRegistry.getStorage("EnrolmentStorage"), db,
				new NullProgressPresenter());

		List<String> values = new ArrayList<String>();
		for (Object item : chosen.getDetailItems())
			values.add(((IContactDetailItem) item).getData().getIdentity());
		// After the merge the chosen contact holds exactly the staged e-mail.
		assertEquals(List.of("ada@a.example"), values);
		// The entry id E-5 is now found from the chosen contact's id for this source.
		assertEquals("E-5", db.findEntryId(chosen.getId(), 160));
		assertEquals(chosen.getId(), linkedContact(5));
		assertEquals(0, linkedContact(2), "the other staged contact stays unlinked");
	}

	@Test
	void aMatchTheStoreFailsToRecordFailsTheMerge() throws Exception {
		SyncPluginTest.start();
		SyncDatabase db = SyncDatabase.getInstance();
		db.saveContact(161, 1, "Bea", "E-1", null);
		// A dynamic proxy whose every method throws StorageException.
		ExtSyncQuery failing = (ExtSyncQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ExtSyncQuery.class }, (proxy, method, args) -> {
					throw new StorageException("store unavailable");
				});
		// recordMatch must let that StorageException through unchanged.
		assertThrows(StorageException.class, () -> new DiscardPolicy(failing).recordMatch(db.getSyncContact(161, 1),
				HostFixture.contact("Bea Sixteen"), false));
	}

	/**
	 * Reads the contactId column of one staged row of source 160; getInt returns 0 for SQL NULL,
	 * so an unlinked row reads as 0.
	 */
	private static int linkedContact(int extContactId) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:derby:DB");
				PreparedStatement ps = c.prepareStatement("select contactId from glynxbase.syncExtContact where extSourceId = 160 and extContactId = ?")) {
			ps.setInt(1, extContactId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}
}
