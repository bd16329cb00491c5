package com.selroria.sync;

/**
 * The import strategy of a source type: merge into matching contacts, matched by personal
 * identifier and by items, leave full matches alone and delete nothing.
 */
public class ConfigurableImportStrategy implements IImportStrategy {

	/**
	 * sourceType is used only by toString. Every answer below is fixed whatever the type.
	 */
	private final String sourceType;

	public ConfigurableImportStrategy(String sourceType) {
		this.sourceType = sourceType;
	}

	public MergeActionCode getDefaultMergeActionCode() {
		return MergeActionCode.MERGE_WITH_EXISTING_CONTACTS;
	}

	public boolean matchContactByPersonalIdentifier() {
		return true;
	}

	public boolean matchContactByContactItems() {
		return true;
	}

	public boolean ignoreFullMatches() {
		return true;
	}

	public boolean shouldDeleteNonexistentOwnedItems() {
		return false;
	}

	/**
	 * For example ConfigurableImportStrategy@abc. A subclass shows its own simple name instead.
	 */
	public String toString() {
		return getClass().getSimpleName() + "@" + sourceType;
	}
}
