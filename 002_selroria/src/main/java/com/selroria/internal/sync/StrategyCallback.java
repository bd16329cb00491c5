package com.selroria.internal.sync;

/**
 * One side of a pending merge decision: applies the decision for one merge contact.
 */
public interface StrategyCallback {

	/**
	 * For each external contact, SyncSession.resolve calls one side or the other, never both.
	 */
	public void handle(MergeContact contact) throws MergeException;

}
