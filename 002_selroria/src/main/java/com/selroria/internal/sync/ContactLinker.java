package com.selroria.internal.sync;

import com.selroria.core.model.LocalContact;

/**
 * Finds the items two contacts have in common.
 */
public interface ContactLinker {

	/**
	 * Order matters: each link's found item comes from left and its new item from right.
	 */
	ContactLink[] findLinks(LocalContact left, LocalContact right);

}
