// Stands in for an outside connector plug-in: a contacts file source.
package com.selroria.connector.file;

import com.selroria.sync.ConfigurableImportStrategy;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableExternalContactSource;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.IImportStrategy;
import com.selroria.sync.IImportableExternalContactSource;

/**
 * A contacts file that contacts are imported from and exported to. Exports neither ask first nor
 * delete entries.
 */
public class ContactFileSource implements IImportableExternalContactSource, IExportableExternalContactSource,
		IExportStrategy {

	private final String type;
	private final String name;
	private final ContactFile file;

	public ContactFileSource(String type, String name, ContactFile file) {
		this.type = type;
		this.name = name;
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public IExternalContactsImporter createImporter() {
		return new ContactFileImporter(file);
	}

	public IImportStrategy getImportStrategy() {
		return new ConfigurableImportStrategy(type);
	}

	public IExternalContactsExporter createExporter() {
		return new ContactFileExporter(file);
	}

	public IExportStrategy getExportStrategy() {
		return this;
	}

	public boolean shouldWarnWhenExport() {
		return false;
	}

	public boolean shouldPropagateContactDeletion() {
		return false;
	}

	public boolean shouldWarnDeleteContacts() {
		return false;
	}
}
