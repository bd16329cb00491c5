package com.selroria.sync;

/**
 * How a source wants its contacts merged into the local contacts.
 */
public interface IImportStrategy {

	/**
	 * {@link MergeActionCode#KEEP_AS_SEPARATE_CONTACTS} adds the external contacts as they are;
	 * any other code merges them into matching local contacts.
	 */
	public MergeActionCode getDefaultMergeActionCode();

	/**
	 * Whether an external contact is matched to local contacts by its personal identifier.
	 */
	public boolean matchContactByPersonalIdentifier();

	/**
	 * Whether an external contact is matched to local contacts by shared items.
	 */
	public boolean matchContactByContactItems();

	/**
	 * Whether an external contact whose items all match a local contact is left alone.
	 */
	public boolean ignoreFullMatches();

	/**
	 * Whether items the source once added to a local contact are deleted when the source no longer
	 * has them.
	 */
	public boolean shouldDeleteNonexistentOwnedItems();
}
