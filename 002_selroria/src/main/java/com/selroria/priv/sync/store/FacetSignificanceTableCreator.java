/*
 * Drops and recreates the facetSignificance table. The table maps a facet id of up to 50
 * characters to a small-integer significance.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.jdbc.tasks.StatementTask;
import lombok.SneakyThrows;

import java.sql.SQLException;
import java.sql.Statement;

class FacetSignificanceTableCreator extends StatementTask {
    final ContactSyncDao owner;

    FacetSignificanceTableCreator(ContactSyncDao owner, boolean inTransaction) {
        super(inTransaction);
        this.owner = owner;
    }

    @SneakyThrows
    protected void execute(Statement stmt) {

        // create the facet table
        try {
            // A failed drop, such as when the table does not exist yet, is only logged as a
            // warning, so the create still runs.
            try {
                stmt.execute("drop table glynxbase.facetSignificance");
            } catch (SQLException ex) {
                ContactSyncDao.logger.warn("Error dropping table \"facetSignificance\".", ex);
            }

            String sqlCreate = "create table glynxbase.facetSignificance ("
                    + "facetId VARCHAR(50) NOT NULL PRIMARY KEY, "
                    + " significance SMALLINT NOT NULL)";
            stmt.execute(sqlCreate);

        } catch (SQLException ex) {
            // A failed create is logged and rethrown, so the task fails.
            ContactSyncDao.logger.error("CHECKME: Error creating table \"facetSignificance\".", ex);
            throw ex;
        }
    }
}
