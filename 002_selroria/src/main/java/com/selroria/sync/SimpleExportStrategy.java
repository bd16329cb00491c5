package com.selroria.sync;

/**
 * Wraps a source's export strategy so the sync core can change its deletion settings; the
 * settings start as the wrapped strategy has them.
 */
public class SimpleExportStrategy implements IExportStrategy.IInternal {

	private final IExportStrategy strategy;
	private boolean propagateContactDeletion;
	private boolean warnDeleteContacts;

	/**
	 * strategy must not be null, because it is read in the constructor.
	 */
	public SimpleExportStrategy(IExportStrategy strategy) {
		this.strategy = strategy;
		// The deletion settings are copied once here, so later changes in the wrapped strategy are
		// not seen.
		this.propagateContactDeletion = strategy.shouldPropagateContactDeletion();
		this.warnDeleteContacts = strategy.shouldWarnDeleteContacts();
	}

	public boolean shouldWarnWhenExport() {
		// Unlike the deletion settings, this is read from the wrapped strategy on every call.
		return strategy.shouldWarnWhenExport();
	}

	public boolean shouldPropagateContactDeletion() {
		return propagateContactDeletion;
	}

	public boolean shouldWarnDeleteContacts() {
		return warnDeleteContacts;
	}

	public void setShouldPropagateContactDeletion(boolean propagate) {
		this.propagateContactDeletion = propagate;
	}

	public void setShouldWarnDeleteContacts(boolean warn) {
		this.warnDeleteContacts = warn;
	}
}
