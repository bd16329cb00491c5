package com.selroria.internal.sync;

import com.selroria.core.model.LocalContact;

/**
 * Two contacts found to be duplicates of each other, with the items they share.
 */
public interface LinkedContactPair {

	LocalContact getLeft();

	LocalContact getRight();

	/**
	 * Each link's found item belongs to getLeft and its new item to getRight.
	 */
	ContactLink[] getLinks();

}
