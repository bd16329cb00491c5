/*
 * Tests export through SyncTaskFactory.createExporter to file sources that are built in memory and
 * never stored. A shared start brings up the plug-in and a temp directory. The export helper runs
 * the task and requires an OK result. Tests then read the written file, the entry ids SyncDatabase
 * recorded per contact and source id, and the sync log row. The contact registry is shared, so
 * contacts made by earlier tests are also present.
 */
package com.selroria.internal.sync;

import static com.selroria.priv.sync.store.HostFixture.contact;
import static org.junit.jupiter.api.Assertions.*;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.priv.sync.store.SyncDatabase;
import com.selroria.sync.QualifiedFacetId;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Export through the task the plug-in builds (SyncTaskFactory.createExporter) to the stand-in
 * contacts file source. Each test exports to a source id of its own.
 */
class ContactExporterTest {

	/**
	 * Set once in start. Each source's file is named after its id, so tests do not write to each
	 * other's files.
	 */
	static File dir;

	@BeforeAll
	static void start() throws Exception {
		// The plug-in must be running before the first task is built, and dir must exist before
		// source builds a path.
		SyncPluginTest.start();
		dir = Files.createTempDirectory("export").toFile();
	}

	/** A file source (not stored) that exports the file source's known facets. */
	static ExternalContactSource source(int id, String type) {
		ExternalContactSourceConfig settings = new ExternalContactSourceConfig();
		settings.setFacetsToSync(new QualifiedFacetId[] { new QualifiedFacetId("name", null),
				new QualifiedFacetId("email", null), new QualifiedFacetId("phone", null) });
		// The config data is the file path: the exporter writes to it, and lines reads it back.
		return new ExternalContactSource(id, type, "export " + id, settings, new File(dir, id + ".txt").getPath());
	}

	static List<String> lines(ExternalContactSource source) throws Exception {
		return Files.readAllLines(new File(source.getConfigData()).toPath());
	}

	static void export(ExternalContactSource source, LocalContact... chosen) {
		ContactExporter task = new SyncTaskFactory().createExporter(source);
		// With no contacts given, the task picks its own set. The first test shows that set is
		// every contact except the user's own.
		if (chosen.length > 0)
			task.setContacts(List.of(chosen));
		task.run(new NullProgressPresenter());
		// A failed export stops the test here. The disabled-source test instead expects an
		// ExportException out of this helper.
		assertTrue(task.getResult().isOK());
	}

	@Test
	void withNoneChosenTheUsersContactsAreExportedLinkedAndLogged() throws Exception {
		LocalContact ann = contact("Ann All", "email", null, "ann@all.example");
		LocalContact bob = contact("Bob All", "phone", "work", "555 0101");
		ExternalContactSource source = source(601, "contacts.file");
		export(source);

		List<String> lines = lines(source);
		// One line per registry contact minus the user's own. This counts contacts made by other
		// tests too.
		assertEquals(ContactRegistry.getInstance().getContacts().size() - 1, lines.size(), "all but the user's own");
		String annId = SyncDatabase.getInstance().findEntryId(ann.getId(), 601);
		// The line format is "id=<entry id>; pid=<personal id>; facet[:qualifier]=value". The id
		// must equal the one recorded for the contact and source 601.
		assertTrue(lines.contains("id=" + annId + "; pid=Ann All; email=ann@all.example"), lines.toString());
		String bobId = SyncDatabase.getInstance().findEntryId(bob.getId(), 601);
		assertTrue(lines.contains("id=" + bobId + "; pid=Bob All; phone:work=555 0101"), lines.toString());

		// Reads the log through a separate JDBC connection to the embedded Derby database named
		// DB.
		try (Connection c = DriverManager.getConnection("jdbc:derby:DB");
				ResultSet rs = c.createStatement().executeQuery(
						"select syncType, resultCode, stats from glynxbase.syncLog where extSourceId = 601")) {
			assertTrue(rs.next());
			// Exactly one log row for source 601, with sync type 2, result code 0 and a weight2
			// stat equal to the number of lines written.
			assertEquals(2, rs.getShort(1));
			assertEquals(0, rs.getShort(2));
			assertTrue(rs.getString(3).contains("<weight2>" + lines.size() + "</weight2>"), rs.getString(3));
			assertFalse(rs.next());
		}
	}

	@Test
	void onlyTheChosenContactsAreExported() throws Exception {
		LocalContact cid = contact("Cid Chosen", "email", null, "cid@chosen.example");
		contact("Dan Not Chosen", "email", null, "dan@chosen.example");
		ExternalContactSource source = source(602, "contacts.file");
		// An existing entry with no items stays first, and the export appends Cid with id 1 after
		// it. Dan, not chosen, is absent.
		Files.writeString(new File(source.getConfigData()).toPath(), "id=c1; pid=Kept Entry\n");
		export(source, cid);

		assertEquals(List.of("id=c1; pid=Kept Entry", "id=1; pid=Cid Chosen; email=cid@chosen.example"), lines(source));
		assertEquals("1", SyncDatabase.getInstance().findEntryId(cid.getId(), 602));
	}

	@Test
	void exportingAgainUpdatesTheSameEntry() throws Exception {
		LocalContact eve = contact("Eve Again", "email", null, "eve@old.example");
		ExternalContactSource source = source(603, "contacts.file");
		export(source, eve);
		((ContactDetailItem) eve.getDetailItems().iterator().next()).setData(new StringValue("eve@new.example"));
		// The changed e-mail must be flushed before the second export reads Eve's items.
		ContactRegistry.getInstance().flush();
		export(source, eve);

		// The second export rewrites entry 1 instead of appending a second line, and the recorded
		// id stays "1".
		assertEquals(List.of("id=1; pid=Eve Again; email=eve@new.example"), lines(source));
		assertEquals("1", SyncDatabase.getInstance().findEntryId(eve.getId(), 603));

		// to a new file, as the export dialog does: a new entry takes no id the export wrote
		new File(source.getConfigData()).delete();
		LocalContact gus = contact("Gus Again", "email", null, "gus@again.example");
		// With the file gone, Eve keeps her recorded id 1 and Gus gets 2, not a second 1.
		export(source, eve, gus);
		assertEquals(List.of("id=1; pid=Eve Again; email=eve@new.example", "id=2; pid=Gus Again; email=gus@again.example"),
				lines(source));
	}

	@Test
	void aSourceWithExportDisabledIsNotWritten() {
		LocalContact fay = contact("Fay Disabled", "email", null, "fay@disabled.example");
		// harvest sources are import-only
		ExternalContactSource source = source(604, "messaging.addresses");
		// The error code and message are asserted. Neither the file nor an entry id may appear
		// afterwards.
		ExportException e = assertThrows(ExportException.class, () -> export(source, fay));
		assertEquals("sync.error.initialize", e.getErrorCode());
		assertEquals("Export to export 604 is not supported or disabled.", e.getMessage());
		assertFalse(new File(source.getConfigData()).exists());
		assertNull(SyncDatabase.getInstance().findEntryId(fay.getId(), 604));
	}
}
