package com.selroria.priv.sync.store;

import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.host.Host;

import java.nio.file.Files;

/**
 * The host's part for the store tests: a data home with the host database, and host contacts
 * written through the host's contact store.
 */
public class HostFixture {

	/**
	 * Synchronized because each test class calls it, and several may do so in parallel. The data
	 * home and database are shared by every test in the run.
	 */
	public static synchronized void open() throws Exception {
		// A data home given as a system property is kept. Otherwise the tests get a fresh
		// temporary directory instead of the user's own.
		if (System.getProperty(FileUtil.HOME_PROPERTY) == null)
			Host.setDataHome(Files.createTempDirectory("sync-home").toFile());
		Host.openDatabase();
	}

	/**
	 * A new stored contact with the given items, each as field, qualifier (or null) and value.
	 */
	public static LocalContact contact(String personalId, String... items) {
		LocalContact contact = ContactRegistry.getInstance().getContact(personalId);
		// Items come in triples of field, qualifier and value. A count that is not a multiple of
		// three throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < items.length; i += 3)
			contact.addContactDetail(ContactFieldRegistry.getInstance().getContactField(items[i]), items[i + 1],
					new StringValue(items[i + 2]));
		ContactRegistry.getInstance().flush();
		return contact;
	}

	public static IContactDetailItem item(LocalContact contact, int index) {
		return (IContactDetailItem) contact.getDetailItems().toArray()[index];
	}
}
