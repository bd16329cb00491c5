/*
 * Adapts a MergeStrategy to StrategyCallback: handle passes each contact straight to mergeItem,
 * and the task is kept for package access.
 */
package com.selroria.internal.sync;

import com.selroria.priv.sync.MergeStrategy;

class StrategyCallbackAdapter implements StrategyCallback {
	private final MergeStrategy strategy;

	final ContactImportTask task;

	StrategyCallbackAdapter(ContactImportTask task,
			MergeStrategy strategy) {
		this.task = task;
		this.strategy = strategy;
	}

	public void handle(MergeContact contact) throws MergeException {
		strategy.mergeItem(contact);
	}
}
