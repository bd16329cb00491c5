// Stands in for the host program: the base of tasks that work through one plain statement.
package com.selroria.common.storage.jdbc.tasks;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * A task that is handed one statement of the task's connection, closed afterwards.
 */
public abstract class StatementTask extends JdbcTask {

	protected StatementTask(boolean inTransaction) {
		super(inTransaction);
	}

	protected final void run() throws Exception {
		Statement statement = getConnection().createStatement();
		try {
			execute(statement);
		} finally {
			statement.close();
		}
	}

	protected abstract void execute(Statement statement) throws SQLException;
}
