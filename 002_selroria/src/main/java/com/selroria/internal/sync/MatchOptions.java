package com.selroria.internal.sync;

/**
 * What contact matching looks at: the external entry id, the personal identifier and the items;
 * and whether the user's own contact is left out of the matches.
 */
public interface MatchOptions {

	public boolean matchByEntryId();

	public boolean matchByPersonalId();

	public boolean matchByItems();

	public boolean skipLocalContact();

}
