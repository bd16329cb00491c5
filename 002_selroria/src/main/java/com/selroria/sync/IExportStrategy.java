package com.selroria.sync;

/**
 * How a source wants contacts exported to it.
 */
public interface IExportStrategy {

	/**
	 * The settings the sync core sets from the source's sync mode before an export.
	 */
	public interface IInternal extends IExportStrategy {

		/**
		 * From then on this overrides what shouldPropagateContactDeletion returns.
		 */
		public void setShouldPropagateContactDeletion(boolean propagate);

		/**
		 * From then on this overrides what shouldWarnDeleteContacts returns.
		 */
		public void setShouldWarnDeleteContacts(boolean warn);
	}

	/**
	 * Whether the user confirms an export before it starts.
	 */
	public boolean shouldWarnWhenExport();

	/**
	 * Whether contacts deleted locally are deleted in the external source too.
	 */
	public boolean shouldPropagateContactDeletion();

	/**
	 * Whether the user confirms those deletions.
	 */
	public boolean shouldWarnDeleteContacts();
}
