package com.selroria.internal.sync;

/**
 * Decides the merge contacts an import could not match unambiguously.
 */
public interface ConflictResolver {

	/**
	 * @param conflict the pending merge contacts
	 * @param localMatch keeps a merge contact as a contact of its own
	 * @param remoteMatch merges a merge contact into its internal contact
	 * @return true when decisions were applied and the contacts should be stored.
	 */
	public boolean resolve(MergeConflict conflict, StrategyCallback localMatch,
			StrategyCallback remoteMatch);

}
