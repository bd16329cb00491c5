/*
 * Tests that opening the source storage rewrites an old-format source row. The storage is opened
 * once, a raw SQL insert adds a row with a legacy type id and legacy config, and a second open
 * must have converted both columns.
 */
package com.selroria.internal.sync.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selroria.priv.sync.store.HostFixture;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SyncExtSourceMigrationV2Test {

	@BeforeAll
	static void database() throws Exception {
		HostFixture.open();
	}

	@Test
	void legacyRowIsMigratedWhenTheStorageOpens() throws Exception {
		// This first open comes before the insert, so only the second open can have converted the
		// row.
		new DbExtContactSourceStorage("jdbc:derby:DB");
		try (Connection con = DriverManager.getConnection("jdbc:derby:DB"); Statement st = con.createStatement()) {
			st.executeUpdate("insert into glynxbase.syncExtSource (type, name, pluginConfig) values ('microsoft.outlook', 'legacy',"
					+ " '<com.selroria.sync.outlook.c.b><MG>Inbox</MG><MJ>true</MJ></com.selroria.sync.outlook.c.b>')");
		}
		new DbExtContactSourceStorage("jdbc:derby:DB");
		try (Connection con = DriverManager.getConnection("jdbc:derby:DB"); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select type, pluginConfig from glynxbase.syncExtSource where name = 'legacy'")) {
			rs.next();
			// Both the type id and the config XML have been replaced; the new XML carries the same
			// two values under new class and element names.
			assertEquals("ms.outlook", rs.getString(1));
			assertEquals("<com.selroria.sync.outlook.model.OutlookContactSourceConfig><folderPath>Inbox</folderPath>"
					+ "<shouldWarnBeforeDelete>true</shouldWarnBeforeDelete></com.selroria.sync.outlook.model.OutlookContactSourceConfig>",
					rs.getString(2));
		}
	}
}
