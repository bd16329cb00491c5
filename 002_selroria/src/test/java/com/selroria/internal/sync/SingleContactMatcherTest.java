package com.selroria.internal.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selroria.common.util.FileUtil;
import com.selroria.connector.file.FileContact;
import com.selroria.connector.file.FileContactItem;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class SingleContactMatcherTest {

	@Test
	void theStoredContactsThatShareAnItemAreTheMatches() throws Exception {
		if (System.getProperty(FileUtil.HOME_PROPERTY) == null)
			Host.setDataHome(Files.createTempDirectory("sync-home").toFile());
		Host.openDatabase();
		Host.registerStorages();
		ContactRegistry contacts = ContactRegistry.getInstance();
		LocalContact grace = contacts.getContact("Grace Hopper");
		grace.addContactDetail(ContactFieldRegistry.getInstance().getContactField("email"), "work",
				new StringValue("grace@navy.example"));
		contacts.getContact("Alan Turing");
		contacts.flush();

		FileContact external = new FileContact();
		external.setPersonalIdentifier("Amazing Grace");
		external.addItem(new FileContactItem(null, "email", null, "Grace@Navy.example"));

		assertEquals(List.of(grace), List.copyOf(new SingleContactMatcher(external).matchContacts(new SyncOptions(), null)));
	}
}
