// Stands in for an outside connector plug-in: one item (e-mail, phone, ...) of an outside contact.
package com.selroria.connector.file;

import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.StringValue;
import com.selroria.sync.IExternalContactItem;

public class FileContactItem implements IExternalContactItem {

	private final String extEntryId;
	private final String type;
	private final String qualifier;
	private final IContactItemValue value;

	public FileContactItem(String extEntryId, String type, String qualifier, String value) {
		this.extEntryId = extEntryId;
		this.type = type;
		this.qualifier = qualifier;
		this.value = new StringValue(value);
	}

	public String getExtEntryId() {
		return extEntryId;
	}

	public String getItemType() {
		return type;
	}

	public String getItemQualifier() {
		return qualifier;
	}

	public IContactItemValue getItemValue() {
		return value;
	}

	public String getDescription() {
		return null;
	}
}
