/*
 * Tests that writing contacts logs a warning for a contact whose entry is invalid. The test adds
 * an appender to the validator's logger, flushes one contact with a valid phone and one whose
 * phone is a single space, and expects exactly one warning.
 */
package com.selroria.priv.sync.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.LocalContact;
import com.selroria.core.value.StringValue;
import com.selroria.internal.sync.SyncPluginTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class ContactValidatorTest {

	@Test
	void aContactWithAnEntryThatIsNotValidIsReportedWhenWritten() throws Exception {
		SyncPluginTest.start();
		List<String> warnings = new ArrayList<String>();
		// Keeps the rendered message of each event logged by the validator; it needs no layout and
		// has nothing to close.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				warnings.add(event.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(ContactValidator.class).addAppender(appender);
		// finally removes the appender, so later logging is not captured in this list.
		try {
			ContactRegistry contacts = ContactRegistry.getInstance();
			contacts.getContact("Valid Val").addContactDetail(ContactFieldRegistry.getInstance().getContactField("phone"),
					null, new StringValue("555 0170"));
			LocalContact blank = contacts.getContact("Blank Bea");
			// A phone value of just a space is what makes this contact invalid.
			blank.addContactDetail(ContactFieldRegistry.getInstance().getContactField("phone"), null, new StringValue(" "));
			contacts.flush();
			// One warning only, naming the invalid contact by its string form; the valid contact
			// adds nothing.
			assertEquals(List.of("Contact with a corrupt data model: " + blank), warnings);
		} finally {
			Logger.getLogger(ContactValidator.class).removeAppender(appender);
		}
	}
}
