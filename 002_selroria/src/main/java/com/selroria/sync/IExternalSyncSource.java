package com.selroria.sync;

/**
 * A source created by a sync plug-in for one configured connection. What it can do is told by the
 * interfaces it implements: {@link IImportableExternalContactSource},
 * {@link IExportableExternalContactSource}.
 */
public interface IExternalSyncSource {
}
