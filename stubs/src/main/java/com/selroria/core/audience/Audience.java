// Stands in for the host program: an audience, a group of contacts the user shares with.
package com.selroria.core.audience;

import com.selroria.core.group.ContactGroup;

/**
 * A contact group with the flags of an audience. Audiences and groups share one name space, so
 * contacts an import puts in an audience are exported with that group.
 */
public class Audience extends ContactGroup implements AudienceItem {

	private String description;
	private int kind;
	private boolean autoCreated;
	private boolean syncEnabled;
	private boolean visible = true;

	public Audience(int id, String label) {
		super(id, label);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public boolean isAutoCreated() {
		return autoCreated;
	}

	public void setAutoCreated(boolean autoCreated) {
		this.autoCreated = autoCreated;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
