package com.selroria.sync;

/**
 * A source that contacts can be exported to.
 */
public interface IExportableExternalContactSource extends IExternalSyncSource {

	/**
	 * A new exporter; the caller disposes it.
	 */
	public IExternalContactsExporter createExporter();

	/**
	 * Null when the source does not support export.
	 */
	public IExportStrategy getExportStrategy();
}
