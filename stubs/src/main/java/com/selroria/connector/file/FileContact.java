// Stands in for an outside connector plug-in: one contact of its contacts file.
package com.selroria.connector.file;

import com.selroria.core.model.IIdentityItem;
import com.selroria.sync.IExternalContact;

import java.util.ArrayList;
import java.util.List;

public class FileContact implements IExternalContact {

	private String extEntryId;
	private String personalIdentifier;
	private final List<String> groups = new ArrayList<String>();
	private final List<FileContactItem> items = new ArrayList<FileContactItem>();

	public String getExtEntryId() {
		return extEntryId;
	}

	public void setExtEntryId(String extEntryId) {
		this.extEntryId = extEntryId;
	}

	public String getPersonalIdentifier() {
		return personalIdentifier;
	}

	public void setPersonalIdentifier(String personalIdentifier) {
		this.personalIdentifier = personalIdentifier;
	}

	public String[] getGroups() {
		return groups.toArray(new String[groups.size()]);
	}

	public void addGroup(String group) {
		groups.add(group);
	}

	public IIdentityItem[] getItems() {
		return items.toArray(new IIdentityItem[items.size()]);
	}

	List<FileContactItem> getItemList() {
		return items;
	}

	public void addItem(FileContactItem item) {
		items.add(item);
	}
}
