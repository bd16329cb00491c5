/*
 * Exercises the sync store against the host's embedded Derby database, opened once for the class
 * through HostFixture. The tests cover schema creation and repair on start, sync-log timestamps,
 * and staging of external contacts and items. They also cover matching staged contacts to host
 * contacts by entry id, personal id and item scores, remembering exported entry ids, the discard
 * check on removed values, and duplicate search. restart() throws the singleton away so a test can
 * see what a fresh start does to the existing database.
 */
package com.selroria.priv.sync.store;

import static org.junit.jupiter.api.Assertions.*;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.internal.sync.SyncContact;
import com.selroria.internal.sync.SyncItem;
import com.selroria.priv.sync.ContactMatch;
import com.selroria.priv.sync.SyncOutcome;
import com.selroria.priv.sync.SyncRecord;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sync store on a real Derby database, through SyncDatabase and ContactSyncDao as the plug-in
 * calls them. Each test works on a source id of its own.
 */
class SyncDatabaseTest {

	/**
	 * Shared by every test; restart() replaces it with a newly started instance.
	 */
	static SyncDatabase db;

	@BeforeAll
	static void open() throws Exception {
		HostFixture.open();
		db = SyncDatabase.getInstance();
	}

	@Test
	void schemaIsCreatedAndOpensAgainOnASecondStart() throws Exception {
		assertTrue(db.tableExists("glynxbase", "syncExtContactDetail"));
		assertTrue(db.columnExists("glynxbase", "syncLog", "stats"));
		// A second start on the same database must cope with the tables already being there and
		// still accept writes.
		restart();
		db.saveContact(100, 1, "after restart", null, null);
		assertEquals("after restart", db.getSyncContact(100, 1).getPersonalIdentifier());
	}

	@Test
	void aSyncLogWithoutStatsIsRecreatedOnStart() throws Exception {
		// Replaces syncLog with a shape that lacks the stats column, so the next start has to
		// notice and recreate the table.
		try (Connection con = DriverManager.getConnection("jdbc:derby:DB"); Statement st = con.createStatement()) {
			st.execute("drop table glynxbase.syncLog");
			st.execute("create table glynxbase.syncLog (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
					+ "extSourceId INTEGER NOT NULL, startTime BIGINT NOT NULL)");
		}
		restart();
		assertTrue(db.columnExists("glynxbase", "syncLog", "stats"));
		// A positive id from beginSyncLog shows the recreated table takes inserts.
		assertTrue(db.beginSyncLog(100, 1L, (byte) 1) > 0);
	}

	private static void restart() throws Exception {
		// The static field "instance" is cleared by reflection, so the next getInstance() runs
		// start-up again against the existing database.
		Field instance = SyncDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		db = SyncDatabase.getInstance();
	}

	@Test
	void syncRunsGiveTheLastSyncTime() {
		// A start time far ahead of the clock keeps these rows later than any other row in the
		// shared syncLog, which the source-less getLastSyncTimestamp() further down relies on.
		long t = 4_000_000_000_000L;
		int id = db.beginSyncLog(101, t, (byte) 1);
		assertTrue(id > 0);
		assertEquals(0, db.getLastSyncTimestamp(101), "an unfinished run does not count for its source");
		// Only a finished run counts, and the last sync time is the run's start t, not its end t +
		// 50.
		db.finishSyncLog(id, t + 50, (byte) 0, new SyncOutcome());
		assertEquals(t, db.getLastSyncTimestamp(101));

		// An export run (state 2) for another source, inserted as a whole record; its id must come
		// after the first run's.
		SyncRecord export = new SyncRecord();
		export.setExtSourceId(102);
		export.setState((byte) 2);
		export.setStartTime(t + 100);
		export.setEndTime(t + 200);
		assertTrue(db.insertSyncLog(export) > id);
		// Without a source id the latest start over all sources wins (t + 100), while source 101
		// still reports its own t.
		assertEquals(t + 100, db.getLastSyncTimestamp());
		assertEquals(t, db.getLastSyncTimestamp(101));
	}

	@Test
	void stagedContactsMatchByEntryIdAndLinkOnce() {
		int contact = HostFixture.contact("Entry Owner").getId();
		// The host contact is given entry id E-1 for source 103, so staged contact 1 with that id
		// matches it and contact 2 with E-2 does not.
		db.updateContactExtRef(contact, 103, "E-1");
		db.saveContact(103, 1, "someone", "E-1", new String[] { "Friends", "Work" });
		db.saveContact(103, 2, "other", "E-2", null);

		List matches = db.findEntryIdMatches(103);
		assertEquals(1, matches.size());
		ContactMatch m = (ContactMatch) matches.get(0);
		assertEquals(1, m.getExternalId());
		assertEquals(contact, m.getInternalId());
		// An entry-id match carries score 200, against 70 for a personal-id match and the item sum
		// of 100 in the item test.
		assertEquals(200, m.getScore());
		SyncContact staged = db.getSyncContact(103, 1);
		assertEquals("E-1", staged.getExtEntryId());
		assertArrayEquals(new String[] { "Friends", "Work" }, staged.getGroups());

		// Once linked, contact 1 no longer matches by entry id and only contact 2 is left
		// unlinked.
		db.recordContactMatch(103, 1, contact);
		assertTrue(db.findEntryIdMatches(103).isEmpty());
		assertEquals(List.of(2), db.findUnlinkedExtContactIds(103));

		// Clearing by entry id E-2 removes that id from staged contact 2.
		db.clearExtContactEntryIds(103, "E-2");
		assertNull(db.getSyncContact(103, 2).getExtEntryId());
	}

	@Test
	void stagedContactsMatchByPersonalIdIgnoringCase() {
		int contact = HostFixture.contact("Ann Lee 104").getId();
		// The staged personal id differs from the host contact's only in case; "Nobody 104" has no
		// host contact at all.
		db.saveContact(104, 1, "ann lee 104", null, null);
		db.saveContact(104, 2, "Nobody 104", null, null);

		List matches = db.findPersonalIdMatches(104);
		assertEquals(1, matches.size());
		assertEquals(contact, ((ContactMatch) matches.get(0)).getInternalId());
		assertEquals(70, ((ContactMatch) matches.get(0)).getScore());
		// A personal-id match does not link anything, so both staged contacts stay unlinked.
		assertEquals(List.of(1, 2), db.findUnlinkedExtContactIds(104));
	}

	@Test
	void stagedItemsLoadBackAndMatchByScore() {
		// The host has a mixed-case e-mail and a phone with two spaces, and the staged values
		// differ in exactly those ways; the score of 100 below shows both still match.
		int contact = HostFixture.contact("Item Owner", "email", "work", "Bob@Example.org", "phone", null, "555  0105").getId();
		db.saveContact(105, 1, "bob", null, null);
		db.insertItem(105, 1, "email", null, new StringValue("bob@example.org"), "I-1", "mail", (short) 60);
		db.insertItem(105, 1, "phone", "home", new StringValue("555 0105"), null, null, (short) 40);
		db.saveContact(105, 2, "weak", null, null);
		db.insertItem(105, 2, "phone", null, new StringValue("555 0105"), null, null, (short) 40);

		// Items of significance 40 or more are summed per contact pair and pairs below 70 are
		// dropped: contact 1 sums 60 + 40 = 100, while contact 2 has only its phone's 40.
		List matches = db.findItemMatches(105, (short) 40, (short) 70);
		assertEquals(1, matches.size(), "only contact 1 reaches a sum of 70");
		assertEquals(1, ((ContactMatch) matches.get(0)).getExternalId());
		assertEquals(contact, ((ContactMatch) matches.get(0)).getInternalId());
		assertEquals(100, ((ContactMatch) matches.get(0)).getScore());

		// Items load back in insertion order, keeping entry id, significance and qualifier.
		SyncItem[] items = db.getSyncContact(105, 1).getItems();
		assertEquals(2, items.length);
		assertEquals("email", items[0].getItemType());
		assertEquals("bob@example.org", items[0].getItemValue().getIdentity());
		assertEquals("I-1", items[0].getExtEntryId());
		assertEquals(60, items[0].getSignificance());
		assertEquals("home", items[1].getItemQualifier());

		// Details go before contacts; after both, source 105 has no staged contact and no item
		// match.
		db.deleteExtContactDetails(105);
		db.deleteExtContacts(105);
		assertNull(db.getSyncContact(105, 1));
		assertTrue(db.findItemMatches(105, (short) 40, (short) 70).isEmpty());
	}

	@Test
	void entryIdsOfExportedContactsAndItemsAreRemembered() {
		LocalContact exported = HostFixture.contact("Exported", "email", null, "x@example.org");
		int contact = exported.getId();
		int item = HostFixture.item(exported, 0).getId();
		assertNull(db.findEntryId(contact, 106));
		db.updateContactExtRef(contact, 106, "C-1");
		// A second ref for the same contact and source replaces the first.
		db.updateContactExtRef(contact, 106, "C-2");
		assertEquals("C-2", db.findEntryId(contact, 106));

		// A 600-character id checks that detail refs keep long values whole; refs are per source,
		// so source 107 finds none.
		String longId = "L".repeat(600);
		db.updateContactDetailExtRef(item, 106, longId);
		assertEquals(longId, db.findDetailEntryId(item, 106));
		assertNull(db.findDetailEntryId(item, 107));
	}

	@Test
	void aValueTheUserRemovedIsDiscarded() {
		LocalContact contact = HostFixture.contact("History", "email", null, "Old@Example.org");
		// The removal is bracketed by clock reads so the discard check can be asked about exactly
		// that window.
		long before = System.currentTimeMillis();
		HostFixture.item(contact, 0).delete();
		ContactRegistry.getInstance().flush();
		long after = System.currentTimeMillis();
		int id = contact.getId();
		// A removed value counts as discarded only inside the window, for the same field and
		// value, here matched despite "Old" versus "old"; a later window, another value or an
		// empty value do not count.
		assertTrue(db.isDiscarded(before, after, id, "email", "old@example.org"));
		assertFalse(db.isDiscarded(after + 1, after + 1000, id, "email", "old@example.org"));
		assertFalse(db.isDiscarded(before, after, id, "email", "new@example.org"));
		assertFalse(db.isDiscarded(before, after, id, "email", ""));
	}

	@Test
	void duplicatesAreFoundByFacetSignificance() {
		// Four host contacts: own, A and B share one e-mail in different cases, while C shares
		// only A's phone.
		int own = HostFixture.contact("Dup Own", "email", null, "Dup@Example.org").getId();
		int a = HostFixture.contact("Dup A", "email", "home", "dup@example.org", "phone", null, "555 0110").getId();
		int b = HostFixture.contact("Dup B", "email", null, "DUP@example.org").getId();
		int c = HostFixture.contact("Only phone", "phone", "work", "555 0110").getId();

		List matches = ContactSyncDao.getInstance().matchContacts(own);
		// The expected matches are built with score 0, so these checks rely on ContactMatch
		// equality not comparing scores.
		assertTrue(matches.contains(new ContactMatch(a, b, (short) 0)), "an e-mail address (70) is enough");
		assertFalse(matches.contains(new ContactMatch(a, c, (short) 0)), "a phone number (50) is not");
		for (Object m : matches)
			assertFalse(((ContactMatch) m).getExternalId() == own || ((ContactMatch) m).getInternalId() == own);
	}
}
