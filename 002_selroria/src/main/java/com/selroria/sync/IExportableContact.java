package com.selroria.sync;

/**
 * A local contact as handed to an exporter.
 */
public interface IExportableContact {

	public int getId();

	public String getPersonalIdentifier();

	/**
	 * Labels of the contact's groups; never null.
	 */
	public String[] getGroups();

	/**
	 * The id of the contact's entry in the target source; null while it was never exported there.
	 */
	public String getExtEntryId();

	/**
	 * Remembers the id the target source gave the contact.
	 */
	public void setExtEntryId(String entryId);

	/**
	 * The items handed to the exporter. Each carries an external entry id of its own.
	 */
	public IExportableContactItem[] getItems();
}
