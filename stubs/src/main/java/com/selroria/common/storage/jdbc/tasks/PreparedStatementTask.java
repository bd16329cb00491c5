// Stands in for the host program: the base of tasks that work through prepared statements.
package com.selroria.common.storage.jdbc.tasks;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A task whose {@link #run()} prepares its statements on the task's connection. The caller closes
 * them.
 */
public abstract class PreparedStatementTask extends JdbcTask {

	protected PreparedStatementTask(boolean inTransaction) {
		super(inTransaction);
	}

	protected PreparedStatement prepareStatement(String sql) throws SQLException {
		return getConnection().prepareStatement(sql);
	}

	protected PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return getConnection().prepareStatement(sql, resultSetType, resultSetConcurrency);
	}
}
