// Stands in for the host program: its prepared-statement task base, under the name SqlOperation.
package com.selroria.common.storage.sql.jdbc;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

/**
 * The host's prepared-statement task base under the name some plug-in files extend.
 */
public abstract class SqlOperation extends PreparedStatementTask {

	protected SqlOperation(boolean inTransaction) {
		super(inTransaction);
	}
}
