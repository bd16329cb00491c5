// Stands in for an outside connector plug-in: writes contacts to its contacts file.
package com.selroria.connector.file;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.IExternalContactsExporter;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A contact with an entry id replaces the file's contact of that id; any other contact is added
 * under the next free id, which is reported to the recorder.
 */
public class ContactFileExporter implements IExternalContactsExporter {

	private final ContactFile file;

	public ContactFileExporter(ContactFile file) {
		this.file = file;
	}

	public boolean confirmExport(IExportStrategy strategy) {
		return true;
	}

	public IStatus deposit(Collection contacts, IExportStrategy strategy, IExtEntryIdRecorder recorder,
			IProgressPresenter progress) {
		progress.beginTask("Writing " + file.getFile().getName(), contacts.size());
		try {
			List<FileContact> stored = file.read();
			int nextId = 1;
			for (FileContact contact : stored)
				if (contact.getExtEntryId().matches("\\d{1,9}"))
					nextId = Math.max(nextId, Integer.parseInt(contact.getExtEntryId()) + 1);
			for (Iterator it = contacts.iterator(); it.hasNext();) {
				IExportableContact exported = (IExportableContact) it.next();
				String id = exported.getExtEntryId();
				if (id == null) {
					do
						id = String.valueOf(nextId++);
					while (indexOf(stored, id) >= 0);
					exported.setExtEntryId(id);
					recorder.link(exported.getId(), id);
				}
				FileContact contact = toFileContact(exported, id);
				int at = indexOf(stored, id);
				if (at < 0)
					stored.add(contact);
				else
					stored.set(at, contact);
				progress.worked(1);
			}
			file.write(stored);
			return Status.OK_STATUS;
		} catch (IOException e) {
			return new Status(IStatus.ERROR, "com.selroria.connector.file", "Cannot write " + file.getFile(), e);
		} finally {
			progress.done();
		}
	}

	private static FileContact toFileContact(IExportableContact exported, String id) {
		FileContact contact = new FileContact();
		contact.setExtEntryId(id);
		contact.setPersonalIdentifier(exported.getPersonalIdentifier());
		String[] groups = exported.getGroups();
		for (int i = 0; groups != null && i < groups.length; i++)
			contact.addGroup(groups[i]);
		IExportableContactItem[] items = exported.getItems();
		for (int i = 0; i < items.length; i++) {
			IIdentityItem item = items[i];
			contact.addItem(new FileContactItem(id, item.getItemType(), item.getItemQualifier(),
					item.getItemValue().getDisplayValue()));
		}
		return contact;
	}

	private static int indexOf(List<FileContact> contacts, String id) {
		for (int i = 0; i < contacts.size(); i++)
			if (id.equals(contacts.get(i).getExtEntryId()))
				return i;
		return -1;
	}

	public void dispose() {
	}
}
