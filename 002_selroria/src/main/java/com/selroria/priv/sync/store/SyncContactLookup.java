/*
 * Implements the external contact lookup by passing each call straight to the matching
 * SyncDatabase method, adding no logic of its own.
 */
package com.selroria.priv.sync.store;

class SyncContactLookup implements ExtContactLookup {

	final SyncDatabase manager;

	SyncContactLookup(SyncDatabase manager) {
		this.manager = manager;
	}

	public ExtContactItem[] findExtItems(ExtContact entry) {
		return manager.loadExtItems(entry);
	}

	public int countExtItems(ExtContact entry) {
		return manager.countExtContactItems(entry);
	}

	public ExtContactItem[] findExtItemsFiltered(ExtContact entry, com.selroria.priv.sync.store.ContactKey filter, boolean excludeListed) {
		return manager.getFilteredExtContactItems(entry, filter, excludeListed);
	}

}
