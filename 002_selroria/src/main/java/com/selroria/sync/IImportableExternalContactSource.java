package com.selroria.sync;

/**
 * A source whose contacts can be imported.
 */
public interface IImportableExternalContactSource extends IExternalSyncSource {

	/**
	 * A new importer; the caller disposes it.
	 */
	public IExternalContactsImporter createImporter();

	/**
	 * How this source's contacts are merged into the local contacts.
	 */
	public IImportStrategy getImportStrategy();
}
