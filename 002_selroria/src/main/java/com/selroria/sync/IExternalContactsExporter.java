package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes contacts to an external source.
 */
public interface IExternalContactsExporter {

	/**
	 * Records the external entry id given to an exported contact.
	 */
	public interface IExtEntryIdRecorder {

		/**
		 * contactId is the local contact's id; extEntryId is the id the target gave its entry.
		 */
		public void link(int contactId, String extEntryId);
	}

	/**
	 * Asks the user to confirm the export; false cancels it.
	 */
	public boolean confirmExport(IExportStrategy strategy);

	/**
	 * Writes the contacts ({@link IExportableContact}s) and reports each new entry id to the
	 * recorder.
	 */
	public IStatus deposit(Collection contacts, IExportStrategy strategy, IExtEntryIdRecorder recorder,
			IProgressPresenter progress);

	/**
	 * Called by the creator of the exporter once it is done with it.
	 */
	public void dispose();
}
