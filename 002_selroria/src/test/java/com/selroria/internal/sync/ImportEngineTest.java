/*
 * Tests the whole contact import path. Each test writes lines to a temporary file and registers
 * that file as a stored source of the file type. It then runs a merger or the default importer
 * from SyncTaskFactory and checks the host's contacts by personal identifier and by the display
 * values of their items. In the lines these tests write, id gives the entry id, pid the personal
 * identifier, name a name, group a group, and a field key such as email or email:work one item.
 * All tests share one started plug-in and one database for the whole JVM, so each test uses its
 * own names to avoid matching contacts that earlier tests left behind.
 */
package com.selroria.internal.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.impl.ContactGroups;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.store.HostFixture;
import com.selroria.sync.SyncUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Imports through SyncTaskFactory from the stand-in contacts file into the host's contact store.
 */
public class ImportEngineTest {

	/**
	 * SyncPluginTest.start returns at once when the plug-in is already running, so calling it here
	 * costs little even after other test classes have started it.
	 */
	@BeforeAll
	static void start() throws Exception {
		SyncPluginTest.start();
	}

	/** A new stored file source over a new file with the given lines, with the default facets. */
	static ExternalContactSource source(String name, String... lines) throws Exception {
		// The temporary name gets a random part, and the source name has the file name appended,
		// so two calls with the same name still create differently named stored sources.
		File file = File.createTempFile(name, ".txt");
		file.deleteOnExit();
		ExternalContactSource source = SyncUtils.getExtContactSourceStorage()
				.createExtSourceRep(SyncPluginTest.FILE_TYPE, name + file.getName());
		// The file path is stored as the source's config data, and write reads the path back from
		// there, so it has to be set before the first write.
		source.setConfigData(file.getPath());
		write(source, lines);
		return source;
	}

	/**
	 * Replaces the whole file with the given lines in UTF-8, so a later import sees only the new
	 * lines.
	 */
	static void write(ExternalContactSource source, String... lines) throws Exception {
		Files.write(new File(source.getConfigData()).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/**
	 * Runs a merge of one source; tests that expect no conflict pass a null resolver, which goes
	 * to execute unchanged.
	 */
	static void importFrom(ExternalContactSource source, ConflictResolver resolver) {
		new SyncTaskFactory().createMerger(source).execute(new NullProgressPresenter(), resolver);
	}

	/**
	 * Goes through every registered contact and keeps those whose personal identifier is exactly
	 * equal, case included, so an empty list means no such contact exists.
	 */
	static List<LocalContact> contacts(String personalId) {
		List<LocalContact> found = new ArrayList<LocalContact>();
		for (Object o : ContactRegistry.getInstance().getAllContacts()) {
			if (personalId.equals(((LocalContact) o).getPersonalIdentifier()))
				found.add((LocalContact) o);
		}
		return found;
	}

	/** The one contact with this personal id. */
	static LocalContact contact(String personalId) {
		List<LocalContact> found = contacts(personalId);
		// Fails with the id as the message when no contact or more than one contact has it.
		assertEquals(1, found.size(), personalId);
		return found.get(0);
	}

	/**
	 * Display values of all items, sorted in a TreeSet, so comparisons ignore item order and a
	 * repeated value counts once.
	 */
	static Set<String> values(LocalContact contact) {
		Set<String> values = new TreeSet<String>();
		for (Object o : contact.getDetailItems())
			values.add(((IContactDetailItem) o).getData().getDisplayValue());
		return values;
	}

	static Set<String> set(String... values) {
		return new TreeSet<String>(Arrays.asList(values));
	}

	@Test
	void importCreatesTheContactsWithTheirItemsAndLogsTheRun() throws Exception {
		ExternalContactSource source = source("one", "id=1; pid=Ada One; group=Friends One; email:work=ada@one.example; phone:mobile=+44 1",
				"id=2; pid=Bob One; email=bob@one.example");
		// The group key makes the first contact a member of that audience, and each item value
		// lands on its own contact.
		importFrom(source, null);
		assertEquals(set("+44 1", "ada@one.example"), values(contact("Ada One")));
		assertEquals(set("bob@one.example"), values(contact("Bob One")));
		assertTrue(ContactGroups.getInstance().findAudience("Friends One").isMember(contact("Ada One")));
		// The sync log must hold exactly one finished run for this source, with result code 0.
		try (Connection c = DriverManager.getConnection("jdbc:derby:DB");
				PreparedStatement st = c.prepareStatement(
						"select resultCode from glynxbase.syncLog where extSourceId = ? and endTime is not null")) {
			st.setInt(1, source.getId());
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals(0, rs.getInt(1));
			assertFalse(rs.next());
		}
	}

	@Test
	void aLineWithoutPersonalIdIsKnownByItsName() throws Exception {
		// With no pid, the name value identifies the contact and is also stored as an item, which
		// is why it shows up among the values.
		importFrom(source("twelve", "id=1; name=Nia Twelve; email=nia@twelve.example", "id=2; name=Oto Twelve; phone=1212"), null);
		assertEquals(set("Nia Twelve", "nia@twelve.example"), values(contact("Nia Twelve")));
		assertEquals(set("Oto Twelve", "1212"), values(contact("Oto Twelve")));
	}

	@Test
	void reimportUpdatesTheSameContactsWithoutBringingBackADeletedValue() throws Exception {
		ExternalContactSource source = source("two", "id=1; pid=Cleo Two; email=cleo@two.example; phone=222");
		importFrom(source, null);
		LocalContact cleo = contact("Cleo Two");
		// The phone item is deleted locally and the change flushed, then the file is rewritten
		// with that phone still in it plus a new work e-mail; the reimport must add the e-mail but
		// not bring the phone back.
		for (Object o : cleo.getDetailItems()) {
			if ("222".equals(((IContactDetailItem) o).getData().getDisplayValue()))
				((IContactDetailItem) o).delete();
		}
		ContactRegistry.getInstance().flush();
		write(source, "id=1; pid=Cleo Two; email=cleo@two.example; phone=222; email:work=cleo@work.example");
		importFrom(source, null);
		assertEquals(set("cleo@two.example", "cleo@work.example"),
				values(contact("Cleo Two")));
	}

	@Test
	void entryIdMatchesTheLinkedContactAfterARename() throws Exception {
		ExternalContactSource source = source("three", "id=1; pid=Eve Three; email=eve@three.example");
		importFrom(source, null);
		// Same entry id 1 under a new pid: the entry still matches the contact it created before,
		// so that contact keeps its name and gains the phone.
		write(source, "id=1; pid=Eve Renamed; phone=333");
		importFrom(source, null);
		assertTrue(contacts("Eve Renamed").isEmpty());
		assertEquals(set("333", "eve@three.example"), values(contact("Eve Three")));
	}

	@Test
	void personalIdMatchesAnExistingContact() throws Exception {
		// A host contact that exists before the import; afterwards it must hold the imported
		// phone, and no second contact under the lowercase pid may exist.
		HostFixture.contact("Fay Four", "email", null, "fay@home.example");
		// personal ids match case-insensitively
		importFrom(source("four", "id=1; pid=fay four; phone=444"), null);
		assertTrue(contacts("fay four").isEmpty());
		assertEquals(set("444", "fay@home.example"), values(contact("Fay Four")));
	}

	@Test
	void itemsMatchAContactOfAnotherName() throws Exception {
		// The names have nothing in common; only the shared e-mail ties the entry to the host
		// contact.
		HostFixture.contact("Gus Five", "email", null, "gus@five.example");
		importFrom(source("five", "id=1; pid=G. Five; email=gus@five.example; phone=555"), null);
		assertTrue(contacts("G. Five").isEmpty());
		assertEquals(set("555", "gus@five.example"), values(contact("Gus Five")));
	}

	@Test
	void anAmbiguousMatchGoesToTheCallbackAndOnlyTheCheckedMergesAreApplied() throws Exception {
		HostFixture.contact("Hal Six", "email", null, "hal@six.example");
		// Both entries share the host contact's e-mail, so each is a possible merge into it, and
		// the callback gets both pairs in a single call.
		ExternalContactSource source = source("six", "id=1; pid=H. Six; email=hal@six.example; phone=601",
				"id=2; pid=Hal 6; email=hal@six.example; phone=602");
		final List<Collection> asked = new ArrayList<Collection>();
		// false is passed here and true in the precheck test, where the callback gets pairs of
		// local duplicates instead.
		new SyncTaskFactory().createDefaultImporter().importContacts(Arrays.asList(source), new SyncCallback() {
			public void handleMerge(Collection pairs, IProgressPresenter presenter) {
				asked.add(new ArrayList(pairs));
				// the user unchecks the second contact's merge
				pairs.removeIf(o -> "2".equals(((MergeContact) o).getExternalContact().getExtEntryId()));
			}
		}, false, new NullSyncPresenter());
		assertEquals(1, asked.size());
		assertEquals(2, asked.get(0).size());
		// Only entry 1 merged into the host contact; entry 2, unchecked, became its own contact
		// under its pid, and entry 1's pid never became a contact.
		assertEquals(set("601", "hal@six.example"), values(contact("Hal Six")));
		assertEquals(set("602", "hal@six.example"), values(contact("Hal 6")));
		assertTrue(contacts("H. Six").isEmpty());
	}

	@Test
	void aContactMatchingTwoContactsByPersonalIdIsAConflict() throws Exception {
		// Two host contacts whose names differ only in case, so the lowercase pid matches both of
		// them.
		HostFixture.contact("Kim Ten", "email", null, "kim@ten.example");
		HostFixture.contact("KIM TEN", "email", null, "kim@work.example");
		final List<MergeConflict> asked = new ArrayList<MergeConflict>();
		// Returning false leaves the conflict unresolved, so neither host contact gets the phone.
		importFrom(source("ten", "id=1; pid=kim ten; phone=100"), new ConflictResolver() {
			public boolean resolve(MergeConflict conflict, StrategyCallback localMatch, StrategyCallback remoteMatch) {
				asked.add(conflict);
				return false;
			}
		});
		assertEquals(2, asked.get(0).getContacts().size());
		assertEquals(set("kim@ten.example"), values(contact("Kim Ten")));
		assertEquals(set("kim@work.example"), values(contact("KIM TEN")));
	}

	@Test
	void theResolverMergesTheChosenContactIntoTheMatchedOne() throws Exception {
		// Both entries carry the host contact's pid, which makes a conflict; the resolver hands
		// entry 1 to the remote-match callback and removes it from the conflict, so one contact is
		// left.
		HostFixture.contact("Jon Nine", "email", null, "jon@nine.example");
		importFrom(source("nine", "id=1; pid=Jon Nine; phone=901", "id=2; pid=Jon Nine; phone=902"),
				new ConflictResolver() {
					public boolean resolve(MergeConflict conflict, StrategyCallback localMatch,
							StrategyCallback remoteMatch) {
						for (Object o : conflict.getContacts()) {
							MergeContact contact = (MergeContact) o;
							if ("1".equals(contact.getExternalContact().getExtEntryId())) {
								remoteMatch.handle(contact);
								conflict.remove(contact.getExternalContact());
							}
						}
						assertEquals(1, conflict.getContacts().size());
						return true;
					}
				});
		// Only entry 1's phone, 901, reached the host contact; entry 2's 902 is not there.
		assertEquals(set("901", "jon@nine.example"), values(contact("Jon Nine")));
	}

	@Test
	void anItemMatchOfAContactInConflictIsListedOnce() throws Exception {
		HostFixture.contact("Lou Fourteen", "email", null, "lou@fourteen.example");
		final List<MergeConflict> asked = new ArrayList<MergeConflict>();
		// both conflict by personal id; the first also matches by its e-mail
		importFrom(source("fourteen", "id=1; pid=Lou Fourteen; email=lou@fourteen.example; phone=141",
				"id=2; pid=lou fourteen; phone=142"), (conflict, localMatch, remoteMatch) -> {
					asked.add(conflict);
					return false;
				});
		// Two candidates, not three: the first entry, which matches by both pid and e-mail, is
		// listed once.
		assertEquals(2, asked.get(0).getContacts().size());
	}

	@Test
	void aResolvedConflictLetsTheNextRunImportAgain() throws Exception {
		HostFixture.contact("Pia Fifteen", "email", null, "pia@fifteen.example");
		ExternalContactSource source = source("fifteen", "id=1; pid=Pia Fifteen; phone=151", "id=2; pid=Pia Fifteen; phone=152");
		// The same merger object runs twice; after the first run ends in a conflict the resolver
		// accepts, the second run over the rewritten file must still create the new contact.
		ExternalContactMerger merger = new SyncTaskFactory().createMerger(source);
		ConflictResolver resolved = (conflict, localMatch, remoteMatch) -> true;
		merger.execute(new NullProgressPresenter(), resolved);
		write(source, "id=3; pid=Quin Fifteen; phone=153");
		merger.execute(new NullProgressPresenter(), resolved);
		// contact asserts that exactly one such contact exists.
		contact("Quin Fifteen");
	}

	@Test
	void thePrecheckMergesTheTickedPairOfLocalDuplicates() throws Exception {
		// Two pairs of local duplicates, each pair sharing an e-mail; with the precheck flag set
		// to true, the callback gets these pairs before the import.
		final LocalContact lee = HostFixture.contact("Lee Eleven", "email", null, "lee@eleven.example");
		final LocalContact other = HostFixture.contact("L. Eleven", "email", null, "lee@eleven.example", "phone", null, "111");
		HostFixture.contact("Mo Eleven", "email", null, "mo@eleven.example");
		HostFixture.contact("M. Eleven", "email", null, "mo@eleven.example");
		ExternalContactSource source = source("eleven", "id=1; pid=Lee Eleven; phone=110");
		new SyncTaskFactory().createDefaultImporter().importContacts(Arrays.asList(source), new SyncCallback() {
			public void handleMerge(Collection pairs, IProgressPresenter presenter) {
				// the user ticks Lee's pair only
				pairs.removeIf(o -> !Arrays.asList(lee, other).contains(((LinkedContactPair) o).getLeft()));
				assertEquals(1, pairs.size());
			}
		}, true, new NullSyncPresenter());
		// The ticked pair is merged: the second contact is gone, its phone 111 joined the first,
		// and the import added 110; the unticked pair is still two contacts.
		assertTrue(contacts("L. Eleven").isEmpty());
		assertEquals(set("110", "111", "lee@eleven.example"), values(contact("Lee Eleven")));
		contact("Mo Eleven");
		contact("M. Eleven");
	}

	@Test
	void aCancelledImportEndsAsACancel() throws Exception {
		ExternalContactSource source = source("thirteen", "id=1; pid=Max Thirteen; phone=130");
		// getPresenter returns the presenter itself, so the per-source progress sees the cancel
		// flag set below.
		NullSyncPresenter cancelled = new NullSyncPresenter() {
			public IProgressPresenter getPresenter(ExternalContactSource s) {
				return this;
			}
		};
		cancelled.setCanceled(true);
		ImportException e = assertThrows(ImportException.class, () -> new SyncTaskFactory().createDefaultImporter()
				.importContacts(Arrays.asList(source), null, false, cancelled));
		assertEquals("sync.operation.cancelled", e.getErrorCode());
		// and a cancel in the duplicate check before it
		HostFixture.contact("Max Thirteen Twice", "email", null, "max@thirteen.example");
		HostFixture.contact("M. Thirteen", "email", null, "max@thirteen.example");
		e = assertThrows(ImportException.class, () -> new SyncTaskFactory().createDefaultImporter().importContacts(
				Arrays.asList(source), (pairs, presenter) -> presenter.setCanceled(true), true, new NullSyncPresenter()));
		assertEquals("sync.operation.cancelled", e.getErrorCode());
		// Neither cancelled run created the entry's contact; the exact-match lookup does not pick
		// up the longer host names.
		assertTrue(contacts("Max Thirteen").isEmpty());
	}

	@Test
	void severalSourcesImportInOneRunAndTheFailedOnesAreReported() throws Exception {
		ExternalContactSource good = source("seven", "id=1; pid=Ivy Seven; email=ivy@seven.example");
		// Id -1 and an unknown type, so no connector can load; it comes first in the list, and the
		// good source after it must still import.
		ExternalContactSource broken = new ExternalContactSource(-1, "no.such.type", "Broken Seven");
		ImportException e = assertThrows(ImportException.class, () -> new SyncTaskFactory().createDefaultImporter()
				.importContacts(Arrays.asList(broken, good), null, false, new NullSyncPresenter()));
		// The error message names the failed source and not the one that succeeded.
		assertTrue(e.getMessage().contains("Broken Seven"), e.getMessage());
		assertFalse(e.getMessage().contains(good.getName()), e.getMessage());
		assertEquals(set("ivy@seven.example"), values(contact("Ivy Seven")));
	}

	@Test
	void aSourceWhoseImportIsDisabledImportsNothing() throws Exception {
		ExternalContactSource source = new ExternalContactSource(-1, "no.such.type", "Disabled Eight");
		// A single merger over the unknown type fails when it initializes, before anything is
		// imported.
		MergeException e = assertThrows(MergeException.class, () -> importFrom(source, null));
		assertEquals("sync.error.initialize", e.getErrorCode());
		assertTrue(e.getMessage().contains("not supported or disabled"), e.getMessage());
	}
}
