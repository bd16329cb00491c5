// Stands in for the host program: the base of its DAOs over the embedded Derby database.
package com.selroria.common.storage.jdbc.dao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.selroria.common.storage.jdbc.tasks.JdbcTask;

/**
 * Runs tasks against the database at a JDBC URL (the host's is <code>jdbc:derby:DB</code> under
 * <code>derby.system.home</code>). Each task gets a connection of its own for its whole run.
 */
public class JdbcDao {

	private final String jdbcUrl;

	public JdbcDao(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	protected Connection getConnection() throws SQLException {
		return DriverManager.getConnection(jdbcUrl);
	}

	/**
	 * Runs the task on one connection; commits at the end when the task asks for a transaction.
	 */
	public void execute(JdbcTask task) throws SQLException {
		Connection con = getConnection();
		try {
			con.setAutoCommit(!task.isInTransaction());
			try {
				task.runOn(con);
				if (task.isInTransaction())
					con.commit();
			} catch (Exception e) {
				if (task.isInTransaction())
					con.rollback();
				if (e instanceof SQLException)
					throw (SQLException) e;
				if (e instanceof RuntimeException)
					throw (RuntimeException) e;
				throw new SQLException(e.getMessage(), e);
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Same as {@link #execute(JdbcTask)}.
	 */
	public void executeTask(JdbcTask task) throws SQLException {
		execute(task);
	}

	/**
	 * Whether the table exists: whether it has any column ("%" matches every name).
	 */
	public boolean tableExists(String schema, String table) throws SQLException {
		return columnExists(schema, table, "%");
	}

	/**
	 * Whether the table has the column; Derby keeps unquoted names upper-cased, so the names are
	 * compared upper-cased.
	 */
	public boolean columnExists(String schema, String table, String column) throws SQLException {
		Connection con = getConnection();
		try {
			DatabaseMetaData md = con.getMetaData();
			ResultSet rs = md.getColumns(null, schema.toUpperCase(), table.toUpperCase(), column.toUpperCase());
			try {
				return rs.next();
			} finally {
				rs.close();
			}
		} finally {
			con.close();
		}
	}
}
