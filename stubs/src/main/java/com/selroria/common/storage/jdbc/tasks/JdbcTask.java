// Stands in for the host program: the base of the database tasks its DAOs run.
package com.selroria.common.storage.jdbc.tasks;

import java.sql.Connection;

/**
 * A unit of database work. {@link com.selroria.common.storage.jdbc.dao.JdbcDao#execute} runs the
 * whole task on one connection; when the flag given to the constructor is true the task runs in
 * one transaction that is committed at the end (rolled back on failure), otherwise each statement
 * commits by itself.
 */
public abstract class JdbcTask {

	private final boolean inTransaction;

	private Connection connection;

	protected JdbcTask(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	public boolean isInTransaction() {
		return inTransaction;
	}

	protected Connection getConnection() {
		return connection;
	}

	/**
	 * Runs the task on <code>con</code>; called by the DAO.
	 */
	public void runOn(Connection con) throws Exception {
		this.connection = con;
		try {
			run();
		} finally {
			this.connection = null;
		}
	}

	protected abstract void run() throws Exception;
}
