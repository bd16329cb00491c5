// Stands in for the host program: its prepared-statement task base, under the name DbTask.
package com.selroria.common.storage.db.task;

import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;

/**
 * The host's prepared-statement task base under the name some plug-in files extend.
 */
public abstract class DbTask extends PreparedStatementTask {

	protected DbTask(boolean inTransaction) {
		super(inTransaction);
	}
}
