/*
 * Lazily builds one DAO over the embedded Derby database "jdbc:derby:DB" and answers
 * contact-matching queries. On first use it rebuilds the facetSignificance table from
 * ContactFieldRegistry. getInstance runs initialize once, which runs the table-creating task and
 * then the bulk insert. The match methods read that table, so they rely on getInstance having
 * completed. SQL failures are rethrown as StorageException.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.jdbc.dao.JdbcDao;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public final class ContactSyncDao extends JdbcDao {
	static final Logger logger = Logger.getLogger(ContactSyncDao.class);
	private static final String TABLE_NAME = "facetSignificance";
	private static final String CREATE_TABLE_SQL = "create table glynxbase."+TABLE_NAME+" (" +
			"facetId VARCHAR(50) NOT NULL PRIMARY KEY, " +
			" significance SMALLINT NOT NULL)";
	private static final String DROP_TABLE_SQL = "drop table glynxbase."+TABLE_NAME;
	private static final String INSERT_SQL = "INSERT INTO glynxbase."+TABLE_NAME+" (facetId, significance) values (?, ?)";
	
	/**
	 * Contact pairs whose summed facet significance falls below this value are not reported.
	 * ContactMatchQuery repeats the value 70 inside its own SQL, so both must change together.
	 */
	private static final short MIN_SIGNIFICANCE = 70;
	
	/**
	 * ec and ic are detail items of two different contacts, and each is joined to the significance
	 * of its field. Equal hashes narrow the candidates, and equal Part1 values confirm the match.
	 * A null qualifier on either side matches any qualifier.
	 */
	private static final String MATCH_CONTACTS_SQL =
				"select ec.contactId, ic.contactId, sum(fs.significance)" +
				" from selroriaBase.ContactDetailItem ec, selroriaBase.ContactDetailItem ic," +
				" glynxbase."+TABLE_NAME+" fs" +
				" where " +
				"ec.itemIdentityPart1 IS NOT NULL and ic.itemIdentityPart1 IS NOT NULL  " +
				" and ec.contactFieldId = fs.facetId and ic.contactFieldId = fs.facetId  " +
				" and ec.contactId <> ? and ic.contactId <> ? " + // ensure ids are not equal to function parameters
				" and ec.contactId < ic.contactId " + // ensure contact ids are in order and distinct
				" and ec.itemIdentityHash = ic.itemIdentityHash  " +
				" and ec.itemIdentityPart1 = ic.itemIdentityPart1 " +
				" and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier)" +
				" group by ec.contactId, ic.contactId" +
				" having sum(fs.significance) >= " + MIN_SIGNIFICANCE +
				" order by ec.contactId, sum(fs.significance), ic.contactId";
	
	/**
	 * Item-level counterpart for two given contacts. It lists each matching item pair with its own
	 * significance, with no grouping, threshold or ordering.
	 */
	private static final String MATCH_ITEMS_SQL =
				"select ec.id, ic.id, fs.significance" +
				" from selroriaBase.ContactDetailItem ec, selroriaBase.ContactDetailItem ic," +
				" glynxbase." + TABLE_NAME + " fs" +
				" where ec.contactId = ? and ic.contactId = ? " +
				" and ec.itemIdentityPart1 IS NOT NULL and ic.itemIdentityPart1 IS NOT NULL  " +
				" and ec.contactFieldId = fs.facetId and ic.contactFieldId = fs.facetId  " +
				" and ec.itemIdentityHash = ic.itemIdentityHash  " +
				" and ec.itemIdentityPart1 = ic.itemIdentityPart1 " +
				" and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier)";

	private static ContactSyncDao instance = null;
	
	private ContactSyncDao(String jdbcUrl) {
		super(jdbcUrl);
	}
	
	/**
	 * synchronized so that concurrent first calls create and initialize one instance. instance is
	 * assigned only after initialize returns, so if initialize throws, instance stays null and the
	 * next call tries again.
	 */
	public static synchronized ContactSyncDao getInstance() {
		if (instance==null) {
			if (logger.isDebugEnabled())
				logger.debug("self dao initializing...");
			ContactSyncDao created = new ContactSyncDao("jdbc:derby:DB");
			created.initialize();
			instance = created;
			if (logger.isDebugEnabled())
				logger.debug("self dao initialized.");
		}
		return instance;
	}

	private void initialize() {
		try {
			if (logger.isDebugEnabled())
				logger.debug("Recreating table \""+TABLE_NAME+"\".");
			executeTask(new FacetSignificanceTableCreator(this, true));
			if (logger.isDebugEnabled())
				logger.debug("Recreated table \""+TABLE_NAME+"\".");
			Collection facetSignificance = ContactFieldRegistry.getInstance().getFacetSignificances();
			// The debug log reads element 0 after the insert. It stays 0 when the registry has no
			// significances and the insert is skipped.
			Integer[] rowsInserted = {0};
			if (!facetSignificance.isEmpty())
				executeTask(new FacetSignificanceInsert(this, true, 
						facetSignificance, rowsInserted));
			if (logger.isDebugEnabled())
				logger.debug("Populated table \""+TABLE_NAME+"\" with "+rowsInserted[0]+" rows.");
		} catch(SQLException sqle) {
			throw new StorageException("Error initializing table \""+TABLE_NAME+"\".", sqle);
		}	
	}
	
	/**
	 * Runs ContactMatchQuery outside a transaction and returns its filled list. On an SQL error
	 * the partial list is discarded and a StorageException is thrown.
	 */
	public List matchContacts(int id) {
		List matches = new ArrayList();
		try {
			executeTask(new ContactMatchQuery(this, false, id, matches));
		} catch(SQLException sqle) {
			throw new StorageException("Error matching Selroria contacts", sqle);
		}
		return matches;
	}
	
	/**
	 * Fills a fresh list through MatchContactItemsTask for the two contact ids. An SQL error is
	 * wrapped with both ids in the message.
	 */
	public List matchContactItems(int firstContactId, int secondContactId) {
		List matches = new ArrayList();
		try {
			executeTask(new MatchContactItemsTask(this, false, firstContactId, secondContactId, matches));
		} catch(SQLException sqle) {
			throw new StorageException("Error matching contact items for ("+ 
					firstContactId+ "," + secondContactId + ")", sqle);
		}
		return matches;
	}
}
