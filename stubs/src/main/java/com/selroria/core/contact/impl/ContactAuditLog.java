// Stands in for the host program: the log of changes made to contacts.
package com.selroria.core.contact.impl;

import org.apache.log4j.Logger;

import com.selroria.core.model.LocalContact;

/**
 * Writes one line per contact change to the "audit" log.
 */
public class ContactAuditLog {

	private static final Logger logger = Logger.getLogger("audit");

	private static final ContactAuditLog instance = new ContactAuditLog();

	public static ContactAuditLog getInstance() {
		return instance;
	}

	/**
	 * Records that <code>origin</code> (e.g. "Manual") made the change to the contact, and whether
	 * it succeeded.
	 */
	public void log(String origin, String change, LocalContact contact, boolean success) {
		logger.info(origin + ": " + change + " " + contact + (success ? "" : " failed"));
	}
}
