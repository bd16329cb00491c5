// Stands in for the host program: its group storage, registered as "GroupStorage".
package com.selroria.core.contact.group;

public interface GroupStorage {

	/** Writes new and changed groups and audiences. */
	void flush();
}
