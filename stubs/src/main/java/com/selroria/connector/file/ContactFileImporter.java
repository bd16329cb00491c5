// Stands in for an outside connector plug-in: reads the contacts of its contacts file.
package com.selroria.connector.file;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactsImporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The file keeps no modification times, so every fetch returns all its contacts.
 */
public class ContactFileImporter implements IExternalContactsImporter {

	private final ContactFile file;

	public ContactFileImporter(ContactFile file) {
		this.file = file;
	}

	public Collection<IExternalContact> fetch(long pastMillis, IProgressPresenter progress) throws FetchException {
		try {
			List<FileContact> contacts = file.read();
			progress.beginTask("Reading " + file.getFile().getName(), contacts.size());
			progress.worked(contacts.size());
			progress.done();
			return new ArrayList<IExternalContact>(contacts);
		} catch (IOException e) {
			throw new FetchException(e);
		}
	}

	public void dispose() {
	}
}
