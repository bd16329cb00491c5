package com.selroria.internal.sync;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.IExternalContactsExporter;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

/**
 * Exports a collection of contacts through the exporter of an external source.
 */
public interface IContactExporter {

	/**
	 * Returns the status of the export, or null when the exporter declined it.
	 */
	public IStatus exportContacts(Collection contacts, IExternalContactsExporter exporter, IProgressPresenter monitor);

}
