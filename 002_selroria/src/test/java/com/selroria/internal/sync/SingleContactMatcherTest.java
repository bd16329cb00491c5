/*
 * Tests matching for one external contact. The matcher returns the stored host contacts that share
 * an item with it. A cancel raised after the external contact has been stored must leave no staged
 * row for its source.
 */
package com.selroria.internal.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.connector.file.FileContact;
import com.selroria.connector.file.FileContactItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.merge.ContactMatcher;
import com.selroria.priv.sync.store.HostFixture;
import com.selroria.priv.sync.store.SyncDatabase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class SingleContactMatcherTest {

	@Test
	void theStoredContactsThatShareAnItemAreTheMatches() throws Exception {
		SyncPluginTest.start();
		LocalContact grace = HostFixture.contact("Grace Hopper", "email", "work", "grace@navy.example");
		HostFixture.contact("Alan Turing");

		FileContact external = new FileContact();
		external.setPersonalIdentifier("Amazing Grace");
		// The personal identifier differs and the e-mail differs from the stored one only in case,
		// yet exactly that one contact matches, so item values compare case-insensitively here.
		external.addItem(new FileContactItem(null, "email", null, "Grace@Navy.example"));

		assertEquals(List.of(grace), List.copyOf(new SingleContactMatcher(external).matchContacts(new SyncOptions(), null)));
	}

	@Test
	void aMatchCancelledAfterStoringRemovesTheStoredContact() throws Exception {
		SyncPluginTest.start();
		FileContact external = new FileContact();
		external.setPersonalIdentifier("Cancelled Match");
		// Every report of work sets the cancel flag, so the matcher is cancelled at the first unit
		// of work it reports.
		NullProgressPresenter cancelAfterStoring = new NullProgressPresenter() {
			public void worked(int work) {
				setCanceled(true);
			}
		};
		assertThrows(MatchException.class, () -> new ContactMatcher(new ExternalContactSource(170, SyncPluginTest.FILE_TYPE, "cancel"),
				external).matchContact(new SyncOptions(), new ContactFieldLookup(), null, null, SyncDatabase.getInstance(), cancelAfterStoring));
		// Starts at 1 so that the loop queries at least once.
		int stored = 1;
		// the cleaner runs in the background
		for (int i = 0; i < 50 && stored > 0; i++, Thread.sleep(100)) {
			try (Connection c = DriverManager.getConnection("jdbc:derby:DB");
					ResultSet rs = c.createStatement().executeQuery("select count(*) from glynxbase.syncExtContact where extSourceId = 170")) {
				rs.next();
				stored = rs.getInt(1);
			}
		}
		assertEquals(0, stored);
	}
}
