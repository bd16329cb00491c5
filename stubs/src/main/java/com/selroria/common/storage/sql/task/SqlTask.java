// Stands in for the host program: its prepared-statement task base, under the name SqlTask.
package com.selroria.common.storage.sql.task;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

/**
 * The host's prepared-statement task base under the name some plug-in files extend.
 */
public abstract class SqlTask extends PreparedStatementTask {

	protected SqlTask(boolean inTransaction) {
		super(inTransaction);
	}
}
