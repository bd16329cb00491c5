package com.selroria.internal.sync;

/**
 * Options passed to contact matching. By default overwriteExisting is false, and the name, phone
 * and email updates are all true. Matching uses the entry id, the personal id and the items, and
 * keeps the user's own contact among the matches.
 */
public class SyncOptions implements MatchOptions {

	private boolean overwriteExisting = false;

	private boolean updateNames = true;

	private boolean updatePhones = true;

	private boolean updateEmails = true;

	public SyncOptions() {
		super();
	}

	public boolean isOverwriteExisting() {
		return overwriteExisting;
	}

	public boolean isUpdateNames() {
		return updateNames;
	}

	public boolean isUpdatePhones() {
		return updatePhones;
	}

	public boolean isUpdateEmails() {
		return updateEmails;
	}

	public void setOverwriteExisting(boolean b) {
		overwriteExisting = b;
	}

	public void setUpdateNames(boolean b) {
		updateNames = b;
	}

	public void setUpdateEmails(boolean b) {
		updateEmails = b;
	}

	public void setUpdatePhones(boolean b) {
		updatePhones = b;
	}

	public boolean matchByEntryId() {
		return true;
	}

	public boolean matchByPersonalId() {
		return true;
	}

	public boolean matchByItems() {
		return true;
	}

	public boolean skipLocalContact() {
		return false;
	}

}
