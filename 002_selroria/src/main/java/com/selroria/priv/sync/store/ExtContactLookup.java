/*
 * Counts, lists or filters the stored items of one external contact.
 */
package com.selroria.priv.sync.store;

interface ExtContactLookup {

	int countExtItems(ExtContact entry);

	ExtContactItem[] findExtItems(ExtContact entry);

	ExtContactItem[] findExtItemsFiltered(ExtContact entry, com.selroria.priv.sync.store.ContactKey filter, boolean excludeListed);

}
