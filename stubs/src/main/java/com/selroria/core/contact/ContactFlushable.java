// Stands in for the host program: a store whose changes are written on flush.
package com.selroria.core.contact;

public interface ContactFlushable {

	/** Writes the changes kept in memory to the database. */
	void flush();
}
