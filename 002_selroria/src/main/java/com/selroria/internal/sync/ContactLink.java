package com.selroria.internal.sync;

import com.selroria.core.model.IContactDetailItem;

/**
 * One matched pair of items: the item found in the left contact of a pair and its counterpart in
 * the right one.
 */
public class ContactLink {

	private final IContactDetailItem foundItem;
	private final IContactDetailItem newItem;

	/**
	 * foundItem comes from the left contact and newItem from the right; swapping the contacts
	 * swaps the roles.
	 */
	public ContactLink(IContactDetailItem foundItem, IContactDetailItem newItem) {
		this.foundItem = foundItem;
		this.newItem = newItem;
	}

	public IContactDetailItem getFoundItem() {
		return foundItem;
	}

	public IContactDetailItem getNewItem() {
		return newItem;
	}

}
