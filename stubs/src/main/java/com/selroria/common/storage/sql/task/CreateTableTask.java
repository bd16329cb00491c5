// Stands in for the host program: a statement task that creates a table.
package com.selroria.common.storage.sql.task;

import java.sql.SQLException;
import java.sql.Statement;

import com.selroria.common.storage.jdbc.tasks.StatementTask;

/**
 * A statement task whose work is {@link #createTable(Statement)}.
 */
public abstract class CreateTableTask extends StatementTask {

	protected CreateTableTask(boolean inTransaction) {
		super(inTransaction);
	}

	protected void execute(Statement statement) throws SQLException {
		createTable(statement);
	}

	protected abstract void createTable(Statement statement) throws SQLException;
}
