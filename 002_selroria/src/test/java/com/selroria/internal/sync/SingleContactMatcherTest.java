package com.selroria.internal.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selroria.connector.file.FileContact;
import com.selroria.connector.file.FileContactItem;
import com.selroria.core.model.LocalContact;
import com.selroria.priv.sync.store.HostFixture;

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
		external.addItem(new FileContactItem(null, "email", null, "Grace@Navy.example"));

		assertEquals(List.of(grace), List.copyOf(new SingleContactMatcher(external).matchContacts(new SyncOptions(), null)));
	}
}
