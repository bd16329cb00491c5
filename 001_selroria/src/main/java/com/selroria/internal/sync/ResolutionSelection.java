package com.selroria.internal.sync;

import com.selroria.priv.sync.ItemPair;

import java.util.Collection;

/**
 * The fields the user chose to keep when resolving one merge contact field by field.
 */
public interface ResolutionSelection {

	/**
	 * True when the user chose to keep this field pair.
	 */
	public boolean isChecked(ItemPair field);

	/**
	 * @return the ItemPairs to keep.
	 */
	public Collection getCheckedItems();
}
