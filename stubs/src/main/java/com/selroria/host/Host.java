// Stands in for the host program: its start-up, as far as the plug-ins need it.
package com.selroria.host;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.common.util.FileUtil;
import com.selroria.core.contact.impl.ContactDao;
import com.selroria.core.contact.impl.ContactGroups;
import com.selroria.core.contact.impl.ContactRegistry;

/**
 * Does the host program's part before the plug-ins start: the data home, the embedded database
 * with the host's tables, the storages by name.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Sets the data home; the database lives in its "DB" directory.
	 */
	public static void setDataHome(File home) {
		home.mkdirs();
		System.setProperty(FileUtil.HOME_PROPERTY, home.getAbsolutePath());
	}

	/**
	 * Creates (when missing) and opens the database <code>jdbc:derby:DB</code> under the data
	 * home, and creates the host's tables in it.
	 */
	public static void openDatabase() {
		System.setProperty("derby.system.home", FileUtil.getHome().getAbsolutePath());
		try {
			DriverManager.getConnection(ContactDao.JDBC_URL + ";create=true").close();
		} catch (SQLException e) {
			throw new StorageException("Error opening the database", e);
		}
		new ContactDao().createTables();
	}

	/**
	 * Registers the host's storages under the names the plug-ins look them up by.
	 */
	public static void registerStorages() {
		ContactRegistry contacts = ContactRegistry.getInstance();
		StorageRegistry.register("ContactStorage", contacts);
		// Enrolments are stored with their detail items.
		StorageRegistry.register("EnrolmentStorage", contacts);
		ContactGroups groups = ContactGroups.getInstance();
		StorageRegistry.register("GroupStorage", groups);
		StorageRegistry.register("AudienceStorage", groups);
	}

	/**
	 * Shuts the embedded database down.
	 */
	public static void closeDatabase() {
		try {
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException e) {
			// Derby reports a clean shutdown as an exception with state XJ015.
			if (!"XJ015".equals(e.getSQLState()))
				throw new StorageException("Error closing the database", e);
		}
	}
}
