package com.selroria.priv.sync.export;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.sync.IExternalContactsExporter;

/**
 * Implementation of the extEntryId recorder. This instance is supplied to the
 * exporter strategy to correctly setup the synchronization status of the
 * exported contact.
 */
class ExtEntryIdRecorder implements IExternalContactsExporter.IExtEntryIdRecorder {
	final ContactExporter exporter;

	ExtEntryIdRecorder(ContactExporter exporter) {
		this.exporter = exporter;
	}

	/**
	 * Ignores non-positive contact ids and ids that StringUtil.isNull rejects. A StorageException
	 * is logged, not thrown, so one failed link does not stop the export.
	 */
	public void link(int contactId, String extEntryId) {
		if (contactId <= 0 || StringUtil.isNull(extEntryId))
			return;
		try {
			this.exporter.storage.updateContactExtRef(contactId, this.exporter.source.getId(), extEntryId);
		} catch (StorageException e) {
			ContactExporter.logger.error("Error recording ext entry id: " + contactId + " --> "
					+ exporter.source.getId() + "::" + extEntryId, e);
		}
	}

}
