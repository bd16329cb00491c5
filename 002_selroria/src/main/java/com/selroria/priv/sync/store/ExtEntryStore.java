package com.selroria.priv.sync.store;

/**
 * Stores the external entry id of a local contact, and of a local contact detail item, per source.
 */
public interface ExtEntryStore {

	void insertContactExtRef(int contactId, int extSourceId, String entryId);

	void deleteContactExtRefs(int contactId, int extSourceId);

	void updateContactExtRef(int contactId, int extSourceId, String entryId);

	String findEntryId(int contactId, int extSourceId);

	void insertContactDetailExtRef(int contactItemId, int extSourceId, String entryId);

	void deleteContactDetailExtRefs(int contactItemId, int extSourceId);

	void updateContactDetailExtRef(int contactItemId, int extSourceId, String entryId);

	String findDetailEntryId(int contactItemId, int extSourceId);
}
