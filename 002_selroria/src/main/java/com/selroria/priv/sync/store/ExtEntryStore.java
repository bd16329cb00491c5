package com.selroria.priv.sync.store;

/**
 * Stores external entry ids per source and contact, with separate operations for the base part,
 * the overflow part and the hash.
 */
public interface ExtEntryStore {

	void putEntryId(int extSourceId, int extContactId, String entryId);

	void removeEntryId(int extSourceId, int extContactId);

	void putEntryIdExt(int extSourceId, int extContactId, String entryId);

	String findEntryId(int extSourceId, int extContactId);

	void putEntryIdHash(int extSourceId, int extContactId, String entryId);

	void removeEntryIdExt(int extSourceId, int extContactId);

	void putEntryData(int extSourceId, int id, String data);

	String findEntryIdExt(int extSourceId, int id);
}
