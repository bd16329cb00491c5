/*
 * Keeps the bookkeeping for syncing with external sources in an embedded Derby database: sync run
 * logs, links between local contacts or detail items and external entry ids, and staged copies of
 * imported external contacts and their details. A single instance is built lazily by getInstance,
 * which creates or upgrades the tables before handing it out. Each public operation wraps its
 * parameters in a task object and passes it to the inherited execute; read tasks write their
 * result into a one-element array supplied by the caller, and any SQLException comes back as a
 * StorageException carrying the arguments. Entry ids longer than a column limit are split across
 * two columns and joined again on read. The matching queries pair still-unlinked imported contacts
 * with local contacts, and recordContactMatch stores the chosen link so that contact drops out of
 * later matching.
 */
package com.selroria.priv.sync.store;

import com.selroria.common.storage.StorageException;
import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.priv.sync.SyncLog;
import com.selroria.priv.sync.SyncOutcome;
import com.selroria.xstream.XStreamConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Data pool for sync services. Stores data used for synchronizing with external sources:
 * <ul>
 * <li>sync logs
 * <li>contact extensions for matching with external identifiers
 * <li>details extensions for matching with external identifiers
 * <li>imported external contacts and their details
 * </ul>
 */
public class SyncDatabase extends com.selroria.common.storage.jdbc.dao.JdbcDao implements ExtSyncQuery {

  final static Logger logger = Logger.getLogger(SyncDatabase.class);

  /**
   * Entry ids longer than this are split by splitEntryId into extEntryId and extEntryIdExt, and
   * joinEntryId puts them back together. Changing a limit changes where stored ids are cut, so
   * existing rows would no longer line up with newly written ones.
   */
  private final static int MAX_ENTRY_ID_LENGTH = 512;
  /**
   * Column width for extEntryId in syncContactDetailExtRef only; splitting for that table has to
   * use this value so the stored head still fits.
   */
  private final static int MAX_CONTACT_ENTRY_ID_LENGTH = 512;
  /**
   * Width of every extEntryIdExt column, which holds the part of an entry id beyond the head
   * column's limit.
   */
  private final static int MAX_ENTRY_ID_EXT_LENGTH = 32672;
  
  //tables
  private final static String CREATE_SYNC_CONTACT_EXT_REF_TABLE = "create table glynxbase.syncContactExtRef " +
      " (contactId INTEGER NOT NULL, " +
      " extSourceId INTEGER NOT NULL, " +
      " extEntryId varchar(" + MAX_ENTRY_ID_LENGTH + ") NOT NULL, " +
      "extEntryIdExt varchar(" + MAX_ENTRY_ID_EXT_LENGTH + "), " +
      "extEntryIdHash INTEGER NOT NULL, " +
      "PRIMARY KEY (contactId, extSourceId))";

  /**
   * Index order lets lookups narrow by source and the integer hash first, then confirm against the
   * full extEntryId head.
   */
  private final static String CREATE_SYNC_CONTACT_EXT_REF_INDEX = "create index glynxbase.ndx_syncContactExtRef " +
      "on glynxbase.syncContactExtRef " +
      "(extSourceId, extEntryIdHash, extEntryId)";
  
  /**
   * The foreign key cascades deletes, so removing a contactDetailItem row also removes its
   * external refs without an explicit call. The primary key allows one ref per item and source; a
   * second insert for the same pair fails.
   */
  private final static String CREATE_SYNC_CONTACT_DETAIL_EXT_REF_TABLE = "create table glynxbase.syncContactDetailExtRef " +
      " (contactItemId INTEGER NOT NULL REFERENCES selroriaBase.contactDetailItem (id) ON DELETE CASCADE ON UPDATE RESTRICT, " +
      "extSourceId INTEGER NOT NULL, " +
      " extEntryId varchar(" + MAX_CONTACT_ENTRY_ID_LENGTH + ") NOT NULL, " +
      "extEntryIdExt varchar(" + MAX_ENTRY_ID_EXT_LENGTH + "), " +
      "extEntryIdHash INTEGER NOT NULL, " +
      "PRIMARY KEY (contactItemId, extSourceId) )";
  
  private final static String CREATE_SYNC_CONTACT_DETAIL_EXT_REF_INDEX = 
    "create index glynxbase.ndx_syncContactDetailExtRef on glynxbase.syncContactDetailExtRef " +
    "(extSourceId, extEntryIdHash, extEntryId)";

  /**
   * Rows get their id from the identity column. endTime, resultCode and stats may stay null,
   * because a run can be logged at its start and completed later through UPDATE_SYNC_LOG.
   */
  private final static String CREATE_SYNC_LOG_TABLE = "create table glynxbase.syncLog " +
      " (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
      "extSourceId INTEGER NOT NULL, " +
      " startTime BIGINT NOT NULL, " +
      "endTime BIGINT, " +
      " syncType SMALLINT, " +
      "resultCode SMALLINT, " +
      "stats long varchar )";
  /**
   * This index starts with the source, serving the per-source maximum in
   * SELECT_MAX_SUCCESS_SYNC_START; the second index starts with startTime, serving the
   * source-independent maximum.
   */
  private final static String CREATE_SYNC_LOG_INDEX = "create index glynxbase.ndx_syncLog on glynxbase.syncLog " +
      "(extSourceId, startTime)";
  private final static String CREATE_SYNC_LOG_INDEX2 = "create index glynxbase.ndx_syncLog2 on glynxbase.syncLog " +
      "(startTime, extSourceId)";

  /**
   * The distinct view collapses contact items that share contact, field, qualifier and identity,
   * so duplicates on one contact are counted once in the detail score sum.
   */
  private final static String CREATE_CONTACT_DETAIL_ITEM_VIEW =
    "create view selroriaBase.v_contactDetailItem as select distinct contactId, contactFieldId, qualifier, " +
    "itemIdentityHash, itemIdentityPart1 from selroriaBase.contactDetailItem";
  
  /**
   * contactId is nullable: it stays null until recordContactMatch links the imported contact, and
   * the matching queries only consider rows where it is still null.
   */
  private final static String CREATE_SYNC_EXT_CONTACT_TABLE = "create table glynxbase.syncExtContact " +
      "(extSourceId INTEGER NOT NULL, " +
      " extContactId INTEGER NOT NULL, " +
      "personalId varchar(64), " +
      "extEntryId varchar(" + MAX_ENTRY_ID_LENGTH + "), " +
      "extEntryIdExt varchar(" + MAX_ENTRY_ID_EXT_LENGTH + "), " +
      " extEntryIdHash INTEGER, " +
      "audienceNames varchar(255), " + 
      "contactId INTEGER, " +
      "PRIMARY KEY (extSourceId, extContactId))";
  private final static String CREATE_SYNC_EXT_CONTACT_INDEX = "create index glynxbase.ndx_syncExtContact " +
      "on glynxbase.syncExtContact " +
      "(contactId, extSourceId, extContactId)";
  private final static String CREATE_SYNC_EXT_CONTACT_INDEX2 = "create index glynxbase.ndx2_syncExtContact " +
      "on glynxbase.syncExtContact " +
      "(extSourceId, extEntryIdHash, extEntryId)";

  /**
   * significance is the per-item weight summed by the detail matching query. itemIdentityPart1 and
   * itemIdentityHash are compared against the same columns of local contact items.
   */
  private final static String CREATE_SYNC_EXT_CONTACT_DETAIL_TABLE = "create table glynxbase.syncExtContactDetail " +
      " (extItemId INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1) PRIMARY KEY, " +
      "extSourceId INTEGER NOT NULL, " +
      " extContactId INTEGER NOT NULL, " +
      " contactFieldId varchar(64) NOT NULL, " +
      "qualifier varchar(50), " +
      " data long varchar NOT NULL, " +
      " itemIdentityPart1 varchar(512) NOT NULL, " +
      "itemIdentityHash INTEGER NOT NULL, " +
      "extEntryId  varchar(" + MAX_ENTRY_ID_LENGTH + "), " +
      " extEntryIdExt varchar(" + MAX_ENTRY_ID_EXT_LENGTH + "), " +
      " extEntryIdHash INTEGER, " +
      "description long varchar, " +
      "significance SMALLINT NOT NULL " +
      ")";
  private final static String CREATE_SYNC_EXT_CONTACT_DETAIL_ID_INDEX = "create index glynxbase.ndx_syncExtContactDetail_id " +
      "on glynxbase.syncExtContactDetail " +
      "(extSourceId, extContactId, extItemId)";
  /**
   * Column order follows the join in SELECT_MATCHING_EXT_CONTACT_DETAIL_SCORES across all imported
   * contacts of a source; the next index adds extContactId for pairing within one imported
   * contact.
   */
  private final static String CREATE_SYNC_EXT_CONTACT_DETAIL_CF_INDEX = "create index glynxbase.ndx_syncExtContactDetail_cf " +
      "on glynxbase.syncExtContactDetail " +
      "(extSourceId, contactFieldId, itemIdentityHash, itemIdentityPart1, qualifier, significance)";
  private final static String CREATE_SYNC_EXT_CONTACT_DETAIL_CF_INDEX2 = "create index glynxbase.ndx_syncExtContactDetail_cf2 " +
      "on glynxbase.syncExtContactDetail " +
      "(extSourceId, extContactId, contactFieldId, itemIdentityHash, itemIdentityPart1, qualifier)";

  //statements
  private final static String INSERT_SYNC_LOG = "insert into glynxbase.syncLog" +
      "(id, extSourceId, startTime, endTime, syncType, resultCode, stats) " +
      " values (DEFAULT, ?, ?, ?, ?, ?, ?)";
  /**
   * Derby's IDENTITY_VAL_LOCAL returns the identity generated by the last single-row insert on the
   * same connection, so it has to run on the connection that just executed INSERT_SYNC_LOG or
   * INSERT_SYNC_LOG_START.
   */
  private final static String SELECT_LAST_SYNC_LOG_ID =
      "select IDENTITY_VAL_LOCAL() from glynxbase.syncLog";

  /**
   * Writes only the start of a run; the returned id is later passed to finishSyncLog, which fills
   * endTime, resultCode and stats.
   */
  private final static String INSERT_SYNC_LOG_START = "insert into glynxbase.syncLog" +
  "(id, extSourceId, startTime, syncType) " +
  " values (DEFAULT, ?, ?, ?)";

  /**
   * Overwrites all three end fields at once, so a log can be finished only once without losing its
   * earlier result.
   */
  private final static String UPDATE_SYNC_LOG = "update glynxbase.syncLog" +
      " set endTime = ?, resultCode = ?, stats = ? where id = ?";
  
  private final static String DELETE_SYNC_LOG = "delete from glynxbase.syncLog" +
  " where id = ?";
  
  private final static String SELECT_MAX_SYNC_START = "select max(startTime) " +
      "from glynxbase.syncLog";

  /**
   * Only completed runs whose end lies after their start count. A run started but never finished
   * keeps endTime null and is ignored.
   */
  private final static String SELECT_MAX_SUCCESS_SYNC_START = "select max(startTime) " +
      " from glynxbase.syncLog where extSourceId = ? and endTime is not null and endTime > startTime";

  private final static String INSERT_CONTACT_EXT_REF = "insert into glynxbase.syncContactExtRef" +
      "(contactId,  extSourceId, extEntryId, extEntryIdExt, extEntryIdHash) " +
      " values (?, ?, ?, ?, ?)";
  private final static String DELETE_CONTACT_EXT_REFS = "delete from glynxbase.syncContactExtRef " +
      "where contactId = ? and extSourceId = ?";
  private final static String SELECT_CONTACT_EXT_REF_ROWS = "select * from glynxbase.syncContactExtRef " +
      "where contactId = ? and extSourceId = ?";
  private final static String SELECT_CONTACT_EXT_REF_IDS = "select extEntryId, extEntryIdExt " +
      "from glynxbase.syncContactExtRef where contactId = ? and " +
      " extSourceId = ?";

  private final static String INSERT_CONTACT_DETAIL_EXT_REF = "insert into glynxbase.syncContactDetailExtRef" +
      "(contactItemId, extSourceId, extEntryId, extEntryIdExt, extEntryIdHash) " +
      " values (?, ?, ?, ?, ?)";
  private final static String DELETE_CONTACT_DETAIL_EXT_REFS = "delete from glynxbase.syncContactDetailExtRef " +
      "where contactItemId = ? and " +
      " extSourceId = ?";
  private final static String SELECT_CONTACT_DETAIL_EXT_REF_ROWS = "select * from glynxbase.syncContactDetailExtRef " +
      "where contactItemId = ? and extSourceId = ?";
  private final static String SELECT_CONTACT_DETAIL_EXT_REF_IDS = "select extEntryId, extEntryIdExt " +
      "from glynxbase.syncContactDetailExtRef where contactItemId = ? and " +
      " extSourceId = ?";

  private final static String INSERT_EXT_CONTACT = "insert into glynxbase.syncExtContact" +
      "(extSourceId, extContactId, personalId, extEntryId, extEntryIdExt, extEntryIdHash, audienceNames) " +
      " values (?, ?, ?, ?, ?, ?, ?)";
  /**
   * Two variants exist because SQL "=" never matches null: ids short enough to have no extension
   * part must be found with "extEntryIdExt is null".
   */
  private final static String UPDATE_EXT_CONTACT_ENTRY_ID_NO_EXT = "update glynxbase.syncExtContact " +
  "set extEntryId = ?, extEntryIdHash = ? " +
  "where extSourceId = ? and extEntryIdHash = ? and extEntryId = ? and extEntryIdExt is null";
  /**
   * Matches rows whose id was split, comparing both stored parts and the hash, and replaces all
   * three columns.
   */
  private final static String UPDATE_EXT_CONTACT_ENTRY_ID = "update glynxbase.syncExtContact " +
  "set extEntryId = ?, extEntryIdExt = ?, extEntryIdHash = ? " +
  "where extSourceId = ? and extEntryIdHash = ? and extEntryId = ? and extEntryIdExt = ?";
  private final static String UPDATE_EXT_CONTACT_LINK = "update glynxbase.syncExtContact " +
      "set contactId = ? where extSourceId = ? and extContactId = ?";
  private final static String DELETE_EXT_CONTACTS_BY_SOURCE = "delete " +
      "from glynxbase.syncExtContact where extSourceId = ?";
  private final static String SELECT_EXT_CONTACT = "select personalId, extEntryId, extEntryIdExt, audienceNames, contactId " +
      " from glynxbase.syncExtContact where extSourceId = ? and extContactId = ?" ;

  private final static String INSERT_EXT_CONTACT_DETAIL = "insert into glynxbase.syncExtContactDetail" +
      "(extItemId, extSourceId, extContactId, contactFieldId, qualifier, " +
      " data, itemIdentityPart1, itemIdentityHash, extEntryId, " + 
      " extEntryIdExt, extEntryIdHash, description, significance) " +
      " values (DEFAULT, ?, ?, ?, ?, " +
      "   ?, ?, ?, ?, " +
      "   ?, ?, ?, ?)";
  private final static String SELECT_LAST_EXT_CONTACT_DETAIL_ID = "select IDENTITY_VAL_LOCAL() " +
      "from glynxbase.syncExtContactDetail";
  private final static String DELETE_EXT_CONTACT_DETAILS_BY_SOURCE = "delete " +
      "from glynxbase.syncExtContactDetail where extSourceId = ?";
  private final static String SELECT_EXT_CONTACT_DETAILS = "select extItemId, contactFieldId, qualifier, " +
      " data, extEntryId, extEntryIdExt, description, significance " + 
      " from glynxbase.syncExtContactDetail where extSourceId = ? and extContactId = ? " +
      "order by extItemId";
  /**
   * Ends in "where ", so a condition must be appended before ORDER_BY_EXT_ITEM_ID to form a valid
   * statement; the filtered item loader is handed these pieces.
   */
  private final static String SELECT_EXT_CONTACT_DETAILS_PREFIX = "select extItemId, contactFieldId, qualifier, " +
        " data, extEntryId, extEntryIdExt, description, significance " + 
        " from glynxbase.syncExtContactDetail where ";
  private final static String ORDER_BY_EXT_ITEM_ID =  " order by extItemId";
  private final static String COUNT_EXT_CONTACT_DETAILS = "select count(*) " + 
      " from glynxbase.syncExtContactDetail where extSourceId = ? and extContactId = ?";
  
  /**
   * Pairs unlinked imported contacts with local contacts whose stored ref has the same entry id.
   * The extension parts are compared with explicit null checks, since an id without extension
   * (null) must only match another null extension. Ordering groups all candidate contacts per
   * imported contact.
   */
  private final static String SELECT_MATCHING_EXT_CONTACT_REFS = "select ec.extContactId, ref.contactId " +
      "from " +
      "glynxbase.syncExtContact ec, " +
      "glynxbase.syncContactExtRef ref " +
      "where ec.extEntryId is not null and ec.contactId is null " +
      "  and ec.extSourceId = ? " +
      "  and ec.extSourceId = ref.extSourceId " +
      "  and ec.extEntryId = ref.extEntryId " +
      "  and ((ec.extEntryIdExt is null and ref.extEntryIdExt is null) " +
      "      or (ec.extEntryIdExt is not null and ref.extEntryIdExt is not null and ec.extEntryIdExt = ref.extEntryIdExt)) " +
      "order by ec.extContactId, ref.contactId";

  /**
   * Compares personal ids case-insensitively by lowering both sides; imported contacts with no
   * personal id never match.
   */
  private final static String SELECT_MATCHING_EXT_CONTACTS_BY_PERSONAL_ID = "select ec.extContactId, ic.id " +
      "from " +
      "glynxbase.syncExtContact ec, " +
      "glynxbase.contact ic " +
      " where ec.contactId is null and ec.personalId is not null " +
      "  and ec.extSourceId = ? and LOWER(ec.personalId) = LOWER(ic.personalId) " +
      "order by ic.id, ec.extContactId";
  
  /**
   * Scores each (imported contact, local contact) pair by summing the significance of matching
   * detail items, counting only positive weights. A qualifier matches when either side is null or
   * both are equal. Example: matches weighted 30 and 50 give sum 80 and max 50; with minimum sum
   * 60 and minimum max 40 the pair is kept, with minimum max 60 it is dropped.
   */
  private final static String SELECT_MATCHING_EXT_CONTACT_DETAIL_SCORES = "select ec.extContactId, ic.contactId, " +
      "sum(ec.significance) " +
      "from glynxbase.syncExtContactDetail ec, selroriaBase.v_contactDetailItem ic " +
      "where ec.extSourceId = ? and ec.significance > 0 " +
      "  and ec.contactFieldId = ic.contactFieldId  " +
      "  and ec.itemIdentityHash = ic.itemIdentityHash and ec.itemIdentityPart1 = ic.itemIdentityPart1 " +
      "  and (ec.qualifier is null or ic.qualifier is null or ec.qualifier = ic.qualifier) " +
      " group by ec.extContactId, ic.contactId " +
      "having sum(ec.significance) >= ? and max(ec.significance) >= ? " +
      " order by ec.extContactId, sum(ec.significance), ic.contactId";

  /**
   * Lists imported contacts still without a link; recordContactMatch removes a contact from this
   * list.
   */
  private final static String SELECT_UNLINKED_EXT_CONTACT_IDS = "select extContactId from glynxbase.syncExtContact " +
  		"where extSourceId = ? and contactId is null order by extContactId";

  /**
   * For one imported contact and one chosen local contact, pairs their items by field, identity
   * and compatible qualifier. An imported item may pair with several local items, and the ordering
   * keeps these rows together.
   */
  private final static String SELECT_MATCHING_DETAIL_PAIRS = "select e.extItemId, i.id, e.significance " +
      "from glynxbase.syncExtContactDetail e, selroriaBase.contactDetailItem i where " +
      "e.extSourceId = ? and e.extContactId = ? and i.contactid = ? " +
      "and e.contactFieldId = i.contactFieldId " +
      "and e.itemIdentityHash = i.itemIdentityHash " +
      "and e.itemIdentityPart1 = i.itemIdentityPart1 " +
      "and (e.qualifier is null or i.qualifier is null or e.qualifier = i.qualifier) " +
      " order by e.extItemId, i.id";
  
  /**
   * Looks in the item history of one contact, within a time window, for changes of the given field
   * whose old identity matches.
   */
  private final static String SELECT_ITEMS_HISTORY_MATCHES = "select id, oldValue " +
  		"from glynxbase.itemsHistory where changeTime between ? and ? " +
  		" and changeType in ( 1, 3 ) and historyId in (select id from glynxbase.history where contactId = ?) " +
  		"and contactField = ? and oldIdentityHash = ? and oldIdentityPart1 = ?";

  
  /**
   * Assigned only by getInstance, under its lock.
   */
  private static SyncDatabase instance = null;

  /**
   * Synchronized so concurrent first callers create one instance. The instance is stored only
   * after initSchema returns; if schema setup throws, the field stays null and the next call
   * retries.
   */
  public synchronized static SyncDatabase getInstance() {
    if (instance == null) {
      if (logger.isDebugEnabled()) logger.debug("sync dao initializing...");
      // Opens the embedded Derby database named DB; relative names are resolved by Derby against
      // its system home directory.
      SyncDatabase created = new SyncDatabase("jdbc:derby:DB");
      created.initSchema();
      instance = created;
      if (logger.isDebugEnabled()) logger.debug("sync dao initialized.");
    }
    return instance;
  }
  
  private SyncDatabase(String conUrl) {
    super(conUrl);
  }

  public int insertSyncLog(SyncLog syncLog) {
    // The task puts the generated log id into this array; -1 is returned if it stores nothing.
    Integer[] newLogId = { Integer.valueOf(-1) };
    try {
      String xmlStats = serializeSyncStats(syncLog.getWeights());
      execute(new InsertSyncLogTask(this, true, syncLog, xmlStats, newLogId));
      return newLogId[0].intValue();
    }
    catch (SQLException sx) {
      throw new StorageException("Error creating a sync log entry with external source " +
          syncLog.getExtSourceId() + "," + syncLog.getState(), sx); 
    }
  }
  
  /**
   * Converts the sync counts to XML for the stats long varchar column.
   */
  private String serializeSyncStats(SyncOutcome syncStats) {
    XStreamConnector conn = XStreamConnector.getInstance();
    return conn.toXml(syncStats);
  }

  /**
   * Starts a log row and returns its id, which the caller must keep for finishSyncLog.
   */
  public int beginSyncLog(int supplierId, long startTime, byte syncType) {
    Integer[] newLogId = { Integer.valueOf(-1) };
    try {
      execute(new SyncLogWriter(this, true, supplierId, startTime, syncType, newLogId));
      return newLogId[0].intValue();
    }
    catch (SQLException sx) {
      throw new StorageException("Error creating a sync log entry with external source " +
          supplierId + "," + syncType, sx); 
    }
  }

  /**
   * logId must come from beginSyncLog; an id with no row gives an update of zero rows, which
   * raises nothing here.
   */
  public void finishSyncLog(int logId, long endTime, byte resultCode,
          com.selroria.priv.sync.SyncOutcome syncOutcome) {
    try {
      String xmlStats = serializeSyncStats(syncOutcome);
      execute(new UpdateSyncLogTask(this, true, endTime, resultCode,
              xmlStats, logId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error updating a sync log entry (id=" + logId + ")", sx); 
    }
  }

  public void deleteSyncLog(int logId) {
    try {
      this.execute(new SyncLogDelete(this, true, logId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error deleting a sync log entry (id=" + logId + ")", sx);
    }
  }
  
  /**
   * Latest start time over all sources and all runs, finished or not; -1 if the task leaves the
   * holder untouched.
   */
  public long getLastSyncTimestamp() {
    Long[] result = { Long.valueOf(-1) };
    try {
      this.execute(new LastSyncTime(this, false, result));
    }
    catch (SQLException sx) {
      throw new StorageException("Error fetching the last sync entry", sx);
    }
    return result[0].longValue();
  }

  /**
   * Latest start of a successfully completed run for one source, per
   * SELECT_MAX_SUCCESS_SYNC_START.
   */
  public long getLastSyncTimestamp(int supplierId) {
    Long[] result = { Long.valueOf(-1) };
    try {
      this.execute(new LastSyncTimeBySource(this, false, supplierId, result));
    }
    catch (SQLException sx) {
      throw new StorageException("Error fetching the last sucess sync entry", sx);
    }
    return result[0].longValue();
  }

  public void insertContactExtRef(int contactId, int extSourceId, String entryId) {
    try {
      this.execute(new ContactExtRefInsert(this, true, contactId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error inserting a contact ext ref " + contactId + "," + extSourceId
          + "," + entryId, sx);
    }
  }

  public void deleteContactExtRefs(int contactId, int extSourceId) {
    try {
      this.execute(new ContactRefDelete(this, true, contactId, extSourceId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error deleting a contact ext ref " + contactId + "," + extSourceId, sx);
    }
  }

  /**
   * Null entry ids, as judged by StringUtil.isNull, are ignored, so an existing ref is left in
   * place rather than cleared.
   */
  public void updateContactExtRef(int contactId, int extSourceId, String entryId) {
    if (StringUtil.isNull(entryId))
      return;
    try {
      this.execute(new ContactExtRefUpsert(this, true, contactId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error updating a contact ext ref " + contactId + "," + extSourceId
          + "," + entryId, sx);
    }
  }

  /**
   * Returns null when the task finds no ref; otherwise the id read back from the stored columns.
   */
  public String findEntryId(int contactId, int extSourceId) {
    String[] entryId = {null};
    try {
      this.execute(new LoadContactEntryTask(this, false, contactId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error retrieving a contact ext ref " + contactId + "," + extSourceId, sx);
    }
    return entryId[0];
  }

  public void insertContactDetailExtRef(int contactItemId, int extSourceId, String entryId) {
    try {
      this.execute(new ContactDetailRefInserter(this, true, contactItemId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error inserting a contact ext ref " + contactItemId + "," + extSourceId
          + "," + entryId, sx);
    }
  }

  public void deleteContactDetailExtRefs(int contactItemId, int extSourceId) {
    try {
      this.execute(new ContactDetailRefDeleter(this, true, contactItemId, extSourceId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error deleting a contact ext ref " + contactItemId + "," + extSourceId, sx);
    }
  }

  /**
   * Unlike updateContactExtRef, a null entry id is passed straight to the task here.
   */
  public void updateContactDetailExtRef(int contactItemId, int extSourceId, String entryId) {
    try {
      this.execute(new ContactDetailRefUpsert(this, true, contactItemId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error updating a contact detail ext ref " + contactItemId + "," + extSourceId
          + "," + entryId, sx);
    }
  }

  public String findDetailEntryId(int contactItemId, int extSourceId) {
    String[] entryId = { null };
    try {
      this.execute(new ContactDetailRefLookup(this, false, contactItemId, extSourceId, entryId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error retrieving a contact detail ext ref " + contactItemId + "," + extSourceId, sx);
    }
    return entryId[0];
  }
  
  
  /**
   * Inserts one imported contact; the pair (extSourceId, extContactId) is the primary key, so
   * saving the same pair twice fails with a StorageException.
   */
  public void saveContact(int extSourceId, int extContactId, String personalId, String entryId,
        String[] audienceNames) {
    try {
      this.execute(new InsertExtContactTask(this, true, extSourceId, extContactId, personalId, entryId, audienceNames));
    }
    catch (SQLException sx) {
      throw new StorageException("Error inserting an external contact " + extSourceId +
          "," + extContactId + "," + personalId + "," + entryId, sx);
    }
  }
  
  /**
   * Errors are reported with the source and entry id that were passed in.
   */
  public void clearExtContactEntryIds(int extSourceId, String entryId) {
    try {
      this.execute(new ExtEntryIdUpdate(this, true, entryId, extSourceId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error clearing external contact entry ids " + extSourceId +
          ", " + entryId, sx);
    }
  }

  /**
   * Sets contactId on the imported contact, which removes it from all four matching queries since
   * they require contactId to be null.
   */
  public void recordContactMatch(int extSourceId, int extContactId, int contactId) {
    try {
      this.execute(new ExtContactLinker(this, true, contactId, extSourceId, extContactId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error updating an external contact " + extSourceId +
          ", " + extContactId + ", " + contactId, sx);
    }
  }

  /**
   * Removes only syncExtContact rows; the details in syncExtContactDetail have no foreign key to
   * them and are cleared by deleteExtContactDetails.
   */
  public void deleteExtContacts(int extSourceId) {
    try {
      this.execute(new ExtContactDelete(this, true, extSourceId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error deleting external contacts for source " + extSourceId, sx);
    }
  }

  public com.selroria.internal.sync.SyncContact getSyncContact(int extSourceId, int extContactId) {
    com.selroria.internal.sync.SyncContact[] result = { null };
    try {
      this.execute(new ExtContactLoader(this, false, extSourceId, extContactId, result));
    }
    catch (SQLException sx) {
      throw new StorageException("Error retrieving an external contact " + extSourceId + "," + extContactId, sx);
    }
    return result[0];
  }

  /**
   * itemValue must be non-null, as the assertion and the error message both use it. Returns the
   * generated extItemId, or -1 if the task stores none.
   */
  public int insertItem(int extSourceId, int extContactId,
      String contactFieldId, String qualifier, IContactItemValue itemValue,
      String entryId, String description, short significance) {
    assert itemValue != null;
    Integer[] newItemId = { Integer.valueOf(-1) };
    try {
      this.execute(new ExtContactDetailInserter(this, true, extSourceId, extContactId,
          contactFieldId, qualifier, itemValue, entryId, description, significance, newItemId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error inserting an external contact detail " +
          extSourceId + "," + extContactId + "," + contactFieldId + "," + itemValue.getIdentity(),
          sx);
    }
    return newItemId[0].intValue();
  }

  /**
   * Deletes every staged detail row for the source in one statement.
   */
  public void deleteExtContactDetails(int extSourceId) {
    try {
      this.execute(new ExtContactDetailsDeleter(this, true, extSourceId));
    }
    catch (SQLException sx) {
      throw new StorageException("Error deleting external contact details for source " + extSourceId, sx);
    }
  }
  
  /**
   * Returns -1 if the count task leaves the holder unchanged.
   */
  final int countExtContactItems(ExtContact extContact) {
    Integer[] itemCountHolder = { Integer.valueOf(-1) };
    try {
      this.execute(new CountExtContactItemsTask(this, false, extContact, itemCountHolder));
    }
    catch (SQLException sx) {
      throw new StorageException("Error counting external contact items for " + extContact.getExtSourceId()
          + "," + extContact.getPersonalIdentifier(), sx);
    }
    return itemCountHolder[0].intValue();
  }

  final ExtContactItem[] loadExtItems(ExtContact extContact) {
    List result = new ArrayList();
    try {
      this.execute(new ExtContactItemsLoader(this, false, extContact, result));
    }
    catch (SQLException sx) {
      throw new StorageException("Error retrieving external contact items for " + extContact.getExtSourceId()
          + "," + extContact.getPersonalIdentifier(), sx);
    }
    return (ExtContactItem[])result.toArray(new ExtContactItem[0]);
  }

  /**
   * Lombok's SneakyThrows lets the SQLException from the ResultSet getters escape without a throws
   * clause. The row must contain all named columns, as produced by the detail select statements;
   * the stored text is rebuilt into a value and the two entry id columns are joined.
   */
  @SneakyThrows
  ExtContactItem readExtItem(ExtContact extContact, ResultSet rset) {
    return new ExtContactItem(extContact, rset.getInt("extItemId"), rset.getString("contactFieldId"),
          rset.getString("qualifier"), IContactItemValue.Helper.recreate(rset.getString("data")),
          joinEntryId(rset.getString("extEntryId"), rset.getString("extEntryIdExt")),
          rset.getString("description"),
          rset.getShort("significance"));
  }

  /**
   * excludeListed and contactKey are passed to the loader, which decides which items of the
   * imported contact are returned.
   */
  ExtContactItem[] getFilteredExtContactItems(ExtContact extContact, ContactKey contactKey, 
      boolean excludeListed) {
    List result = new ArrayList();
    try {
      this.execute(new ExtContactItemLoader(this, false, extContact, result, contactKey, excludeListed));
    }
    catch (SQLException sx) {
      throw new StorageException("Error retrieving filtered external contact items for " + extContact.getExtSourceId()
          + "," + extContact.getPersonalIdentifier(), sx);
    }
    return (ExtContactItem[])result.toArray(new ExtContactItem[0]);
}
  
  /**
   * Each pair from this query is handed to the loader with significance 200, against 70 for
   * personal-id pairs.
   */
  public List findEntryIdMatches(int extSourceId) {
    return queryContactMatches(SELECT_MATCHING_EXT_CONTACT_REFS, extSourceId, (short) 200);
  }
  
  public List findPersonalIdMatches(int extSourceId) {
    return queryContactMatches(SELECT_MATCHING_EXT_CONTACTS_BY_PERSONAL_ID, extSourceId, (short) 70);
  }
  
  /**
   * Shared by both fixed-weight matchers: runs the given two-column query for the source and
   * collects pairs tagged with pairSignificance.
   */
  private List queryContactMatches(String statement, int extSourceId, short pairSignificance) {
    ArrayList result = new ArrayList();
    try {
      this.execute(new ContactPairLoader(this, false, statement, extSourceId, result, pairSignificance));
      return result;
    }
    catch (SQLException sx) {
      throw new StorageException("Error matching contacts for external source '" + 
          extSourceId + "'", sx);
    }
  }

  /**
   * Note the argument order: the loader receives minSum before minMaxSignificance, the reverse of
   * this method's parameters, matching the order of the two HAVING placeholders.
   */
  public List findItemMatches(int extSourceId, short minMaxSignificance, short minSum) {
    ArrayList result = new ArrayList();
    try {
      this.execute(new ContactMatchLoader(this, false, extSourceId, minSum, minMaxSignificance, result));
      return result;
    }
    catch (SQLException sx) {
      throw new StorageException("Error matching contacts for external source '" + 
          extSourceId + "'", sx);
    }
  }
  
  /**
   * Returns ids in ascending order, as the query sorts by extContactId.
   */
  public List findUnlinkedExtContactIds(int extSourceId) {
    ArrayList result = new ArrayList();
    try {
      this.execute(new UnlinkedExtIdsQuery(this, false, extSourceId, result));
      return result;
    }
    catch (SQLException sx) {
      throw new StorageException("Error matching contacts for external source '" + 
          extSourceId + "'", sx);
    }
  }

  /**
   * Pairs are collected in extItemId order, then local item id.
   */
  public List findMatchingItems(int extSourceId, int extContactId, int contactId) {
    ArrayList result = new ArrayList();
    try {
      this.execute(new ExtItemMatchLoader(this, false, extSourceId, extContactId, contactId, result));
      return result;
    }
    catch (SQLException sx) {
      throw new StorageException("Error matching contact items for (" + extSourceId + 
          "," + extContactId + "," + contactId + ")", sx);
    }
  }

  /**
   * Returns false without querying when the identity is null or empty or when the history table
   * does not exist, so databases without item history never report a discarded item.
   */
  public boolean isDiscarded(long oldestTime, long newestTime, int contactId, String contactField, String itemIdentity) {
    Boolean[] matched = { Boolean.FALSE };
    try {
      if (itemIdentity != null && itemIdentity.length() > 0
              && tableExists("glynxbase", "itemsHistory"))
        execute(new ItemHistoryLookup(this, false, oldestTime, newestTime, contactId, contactField, itemIdentity, matched));
    }
    catch (SQLException sx) {
      throw new StorageException("Error querying items history for " + contactId 
          + "," + contactField + "," + itemIdentity, sx);
    }
    return matched[0].booleanValue();
  }
  
  //////////////////   SCHEMA UPGRADING  //////////////////////////////////
  
  ExtContactLookup lookup;

  /**
   * The lookup is built before any schema check, so it exists even if the later steps throw.
   */
  private void initSchema() {
    lookup = new SyncContactLookup(this);
    try {
      // Three cases: a log table without the stats column is rebuilt; no log table and no contact
      // ref table means a fresh database, so all tables are created; a contact ref table without a
      // log table is left unchanged.
      if (tableExists("glynxbase", "syncLog")) {
        if (!columnExists("glynxbase", "syncLog", "stats"))
          execute(new SyncLogRecreator(this, true));
      }
      else if (!tableExists("glynxbase", "syncContactExtRef"))
        execute(new SyncSchemaInitializer(this, true));
    }
    catch (SQLException sx) {
      throw new StorageException("Error initializing the sync database.", sx);
    }
  }

 
  /**
   * Joins non-empty elements with commas, skipping nulls and empty strings: {"a", null, "b"} gives
   * "a,b". A null or zero-length array gives null, but an array of only empty entries gives an
   * empty string.
   */
  static String array2String(String[] array) {
    if (array != null && array.length > 0) {
      StringBuffer sb = new StringBuffer();
      boolean first = true;
      for (String elem : array) {
        if (elem != null && elem.length() > 0) {
          if (!first) sb.append(',');
          sb.append(elem);
          first = false;
        }
      }
      return sb.toString();
    }
    return null;
  }

  /**
   * Splits on commas; null or empty input gives an empty array. Elements that contained a comma
   * before joining come back as separate entries, and trailing empty parts are dropped by
   * String.split.
   */
  static String[] string2Array(String str) {
    if (str != null && str.length() > 0)
      return str.split(",");
    return new String[0];
  }
  
  /**
   * Cuts a value longer than maxLen into head and tail; otherwise result[1] stays null. Example: a
   * 600-character id with maxLen 512 gives a 512-character head and an 88-character tail. Values
   * StringUtil.isNull accepts give two nulls.
   */
  static String[] splitEntryId(String value, int maxLen) {
    String[] result = new String[2];
    if (StringUtil.isNull(value)) result[0] = null;
    else {
      if (value.length() <= maxLen) {
        result[0] = value;
      }
      else {
        result[0] = value.substring(0, maxLen);
        result[1] = value.substring(maxLen, value.length());
      }
    }
    return result;
  }

  /**
   * Reverses splitEntryId: a null head gives null whatever the tail holds, and a null tail returns
   * the head unchanged.
   */
  static String joinEntryId(String entryId, String entryIdExt) {
    if (entryId == null)
      return null;
    return (entryIdExt == null) ? entryId
            : entryId + entryIdExt;
  }
  
}
