// Stands in for the host program: its own tables in the embedded database.
package com.selroria.core.contact.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.jdbc.dao.JdbcDao;
import com.selroria.common.storage.jdbc.tasks.PreparedStatementTask;
import com.selroria.common.storage.jdbc.tasks.StatementTask;
import com.selroria.core.audience.Audience;
import com.selroria.core.contact.contactfield.ContactFieldRegistryException;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.group.ContactGroup;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.Enrolment;
import com.selroria.core.model.LocalContact;
import com.selroria.core.model.OwnerContact;
import com.selroria.core.value.IContactItemValue;
import com.selroria.xstream.XStreamConnector;

/**
 * Creates, reads and writes the host's tables: glynxbase.contact, selroriaBase.contactDetailItem,
 * glynxbase.history / itemsHistory (the old values of deleted and changed items), and the groups
 * glynxbase.contactGroup / contactGroupMember.
 */
public class ContactDao extends JdbcDao {

	static final Logger logger = Logger.getLogger(ContactDao.class);

	public static final String JDBC_URL = "jdbc:derby:DB";

	/** itemsHistory.changeType of a deleted item. */
	private static final short CHANGE_DELETED = 1;
	/** itemsHistory.changeType of an item whose value was replaced. */
	private static final short CHANGE_VALUE = 3;

	private static final int IDENTITY_PART_LENGTH = 512;
	private static final int HISTORY_IDENTITY_PART_LENGTH = 255;

	private static final String[] CREATE_TABLES = {
			"create table glynxbase.contact (id INTEGER NOT NULL PRIMARY KEY, personalId VARCHAR(255),"
					+ " owner SMALLINT NOT NULL DEFAULT 0)",
			"create table selroriaBase.contactDetailItem (id INTEGER NOT NULL PRIMARY KEY,"
					+ " contactId INTEGER NOT NULL REFERENCES glynxbase.contact (id) ON DELETE CASCADE,"
					+ " contactFieldId VARCHAR(50) NOT NULL, qualifier VARCHAR(64), data LONG VARCHAR,"
					+ " description VARCHAR(1024), itemIdentityHash INTEGER, itemIdentityPart1 VARCHAR(512),"
					+ " ownedBy INTEGER NOT NULL DEFAULT 0, indelible SMALLINT NOT NULL DEFAULT 0, enrolment LONG VARCHAR)",
			"create index selroriaBase.contactDetailItem_identity on selroriaBase.contactDetailItem (itemIdentityHash)",
			"create table glynxbase.history (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY,"
					+ " contactId INTEGER NOT NULL, changeTime BIGINT NOT NULL)",
			"create table glynxbase.itemsHistory (id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY,"
					+ " historyId INTEGER NOT NULL REFERENCES glynxbase.history (id), changeTime BIGINT NOT NULL,"
					+ " changeType SMALLINT NOT NULL, contactField VARCHAR(50) NOT NULL, oldIdentityHash INTEGER,"
					+ " oldIdentityPart1 VARCHAR(255), oldValue LONG VARCHAR)",
			"create table glynxbase.contactGroup (id INTEGER NOT NULL PRIMARY KEY, label VARCHAR(255) NOT NULL UNIQUE,"
					+ " description VARCHAR(1024), kind INTEGER NOT NULL DEFAULT 0, autoCreated SMALLINT NOT NULL DEFAULT 0,"
					+ " syncEnabled SMALLINT NOT NULL DEFAULT 0, visible SMALLINT NOT NULL DEFAULT 1)",
			"create table glynxbase.contactGroupMember (groupId INTEGER NOT NULL REFERENCES glynxbase.contactGroup (id)"
					+ " ON DELETE CASCADE, contactId INTEGER NOT NULL, PRIMARY KEY (groupId, contactId))" };

	public ContactDao() {
		super(JDBC_URL);
	}

	/**
	 * Creates the host's tables unless they exist.
	 */
	public void createTables() {
		try {
			if (tableExists("glynxbase", "contact"))
				return;
			execute(new StatementTask(true) {
				protected void execute(Statement statement) throws SQLException {
					for (String sql : CREATE_TABLES)
						statement.execute(sql);
				}
			});
		} catch (SQLException e) {
			throw new StorageException("Error creating the host tables", e);
		}
	}

	/**
	 * Reads every contact with its items; the user's own contact is an {@link OwnerContact}.
	 */
	public List<LocalContact> loadContacts() {
		final Map<Integer, LocalContact> contacts = new LinkedHashMap<Integer, LocalContact>();
		try {
			execute(new PreparedStatementTask(false) {
				protected void run() throws SQLException {
					PreparedStatement ps = prepareStatement("select id, personalId, owner from glynxbase.contact order by id");
					try {
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							int id = rs.getInt(1);
							LocalContact c = rs.getShort(3) != 0 ? new OwnerContact(id, rs.getString(2))
									: new LocalContact(id, rs.getString(2));
							c.markStored();
							contacts.put(id, c);
						}
					} finally {
						ps.close();
					}
					ps = prepareStatement("select id, contactId, contactFieldId, qualifier, data, description, ownedBy,"
							+ " indelible, enrolment from selroriaBase.contactDetailItem order by contactId, id");
					try {
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							LocalContact c = contacts.get(rs.getInt(2));
							ContactDetailItem item;
							try {
								item = new ContactDetailItem(rs.getInt(1), c, ContactFieldRegistry.getInstance()
										.getContactField(rs.getString(3)), rs.getString(4),
										rs.getString(5) == null ? null : IContactItemValue.Helper.recreate(rs.getString(5)),
										rs.getInt(7));
							} catch (ContactFieldRegistryException e) {
								logger.warn("Skipping item " + rs.getInt(1) + " of unknown field " + rs.getString(3));
								continue;
							}
							item.setDescription(rs.getString(6));
							item.setIndelible(rs.getShort(8) != 0);
							if (rs.getString(9) != null)
								item.setEnrolment((Enrolment) XStreamConnector.getInstance().fromXml(rs.getString(9)));
							item.markStored();
							c.addLoadedItem(item);
						}
					} finally {
						ps.close();
					}
				}
			});
		} catch (SQLException e) {
			throw new StorageException("Error loading contacts", e);
		}
		return new ArrayList<LocalContact>(contacts.values());
	}

	/**
	 * Writes new and changed contacts and items in one transaction. A deleted item's row is removed
	 * and, like a replaced value, its old value is written to itemsHistory under a history row of
	 * its contact. Removed contacts are deleted with their items and group memberships.
	 */
	public void flush(final Collection<LocalContact> contacts, final Collection<LocalContact> removed) {
		final List<LocalContact> written = new ArrayList<LocalContact>();
		final List<ContactDetailItem> writtenItems = new ArrayList<ContactDetailItem>();
		final List<List<ContactDetailItem>> deleted = new ArrayList<List<ContactDetailItem>>();
		for (LocalContact c : contacts)
			deleted.add(c.takeDeletedItems());
		try {
			execute(new PreparedStatementTask(true) {
				protected void run() throws SQLException {
					long now = System.currentTimeMillis();
					for (LocalContact c : removed) {
						PreparedStatement ps = prepareStatement("delete from glynxbase.contactGroupMember where contactId = ?");
						ps.setInt(1, c.getId());
						ps.execute();
						ps.close();
						// The items go by the cascade of their contactId reference.
						ps = prepareStatement("delete from glynxbase.contact where id = ?");
						ps.setInt(1, c.getId());
						ps.execute();
						ps.close();
					}
					int i = 0;
					for (LocalContact c : contacts) {
						List<ContactDetailItem> gone = deleted.get(i++);
						if (!c.isStored()) {
							PreparedStatement ps = prepareStatement(
									"insert into glynxbase.contact (id, personalId, owner) values (?, ?, ?)");
							ps.setInt(1, c.getId());
							ps.setString(2, c.getPersonalIdentifier());
							ps.setShort(3, (short) (c instanceof OwnerContact ? 1 : 0));
							ps.execute();
							ps.close();
							written.add(c);
						} else if (c.isDirty()) {
							PreparedStatement ps = prepareStatement("update glynxbase.contact set personalId = ? where id = ?");
							ps.setString(1, c.getPersonalIdentifier());
							ps.setInt(2, c.getId());
							ps.execute();
							ps.close();
							written.add(c);
						}
						int historyId = -1;
						for (ContactDetailItem item : gone) {
							if (historyId < 0)
								historyId = insertHistory(c, now);
							insertItemHistory(historyId, now, CHANGE_DELETED, item);
							PreparedStatement ps = prepareStatement("delete from selroriaBase.contactDetailItem where id = ?");
							ps.setInt(1, item.getId());
							ps.execute();
							ps.close();
						}
						for (ContactDetailItem item : c.getItems()) {
							if (!item.isStored()) {
								writeItem(item, true);
								writtenItems.add(item);
							} else if (item.isChanged()) {
								IContactItemValue old = item.getStoredData();
								if (old != null && !java.util.Objects.equals(old.getIdentity(), item.getIdentity())) {
									if (historyId < 0)
										historyId = insertHistory(c, now);
									insertItemHistory(historyId, now, CHANGE_VALUE, item);
								}
								writeItem(item, false);
								writtenItems.add(item);
							}
						}
					}
				}

				private int insertHistory(LocalContact c, long now) throws SQLException {
					PreparedStatement ps = getConnection().prepareStatement(
							"insert into glynxbase.history (contactId, changeTime) values (?, ?)",
							Statement.RETURN_GENERATED_KEYS);
					try {
						ps.setInt(1, c.getId());
						ps.setLong(2, now);
						ps.execute();
						ResultSet keys = ps.getGeneratedKeys();
						keys.next();
						return keys.getInt(1);
					} finally {
						ps.close();
					}
				}

				private void insertItemHistory(int historyId, long now, short changeType, ContactDetailItem item)
						throws SQLException {
					IContactItemValue old = item.getStoredData();
					String identity = old == null ? null : old.getIdentity();
					PreparedStatement ps = prepareStatement("insert into glynxbase.itemsHistory (historyId, changeTime,"
							+ " changeType, contactField, oldIdentityHash, oldIdentityPart1, oldValue) values (?, ?, ?, ?, ?, ?, ?)");
					ps.setInt(1, historyId);
					ps.setLong(2, now);
					ps.setShort(3, changeType);
					ps.setString(4, item.getContactFieldId());
					if (identity == null) {
						ps.setNull(5, java.sql.Types.INTEGER);
						ps.setNull(6, java.sql.Types.VARCHAR);
						ps.setNull(7, java.sql.Types.LONGVARCHAR);
					} else {
						ps.setInt(5, identity.hashCode());
						ps.setString(6, cut(identity, HISTORY_IDENTITY_PART_LENGTH));
						ps.setString(7, IContactItemValue.Helper.toXml(old));
					}
					ps.execute();
					ps.close();
				}

				private void writeItem(ContactDetailItem item, boolean insert) throws SQLException {
					PreparedStatement ps = prepareStatement(insert
							? "insert into selroriaBase.contactDetailItem (contactId, contactFieldId, qualifier, data,"
									+ " description, itemIdentityHash, itemIdentityPart1, ownedBy, indelible, enrolment, id)"
									+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
							: "update selroriaBase.contactDetailItem set contactId = ?, contactFieldId = ?, qualifier = ?,"
									+ " data = ?, description = ?, itemIdentityHash = ?, itemIdentityPart1 = ?, ownedBy = ?,"
									+ " indelible = ?, enrolment = ? where id = ?");
					IContactItemValue data = item.getData();
					String identity = item.getIdentity();
					ps.setInt(1, item.getContact().getId());
					ps.setString(2, item.getContactFieldId());
					ps.setString(3, item.getQualifier());
					ps.setString(4, data == null ? null : IContactItemValue.Helper.toXml(data));
					ps.setString(5, item.getDescription());
					if (identity == null) {
						ps.setNull(6, java.sql.Types.INTEGER);
						ps.setNull(7, java.sql.Types.VARCHAR);
					} else {
						// As the sync tables store it: the hash of the whole identity and its first
						// 512 characters.
						ps.setInt(6, identity.hashCode());
						ps.setString(7, cut(identity, IDENTITY_PART_LENGTH));
					}
					ps.setInt(8, item.getOwnedBy());
					ps.setShort(9, (short) (item.isIndelible() ? 1 : 0));
					ps.setString(10, item.getEnrolment() == null ? null
							: XStreamConnector.getInstance().toXml(item.getEnrolment()));
					ps.setInt(11, item.getId());
					ps.execute();
					ps.close();
				}
			});
		} catch (SQLException e) {
			throw new StorageException("Error writing contacts", e);
		}
		for (LocalContact c : written)
			c.markStored();
		for (ContactDetailItem item : writtenItems)
			item.markStored();
	}

	private static String cut(String s, int length) {
		return s.length() <= length ? s : s.substring(0, length);
	}

	/**
	 * Reads the groups (all of them audiences) with their members.
	 */
	public List<Audience> loadGroups() {
		final Map<Integer, Audience> groups = new LinkedHashMap<Integer, Audience>();
		try {
			execute(new PreparedStatementTask(false) {
				protected void run() throws SQLException {
					PreparedStatement ps = prepareStatement("select id, label, description, kind, autoCreated, syncEnabled,"
							+ " visible from glynxbase.contactGroup order by id");
					try {
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							Audience a = new Audience(rs.getInt(1), rs.getString(2));
							a.setDescription(rs.getString(3));
							a.setKind(rs.getInt(4));
							a.setAutoCreated(rs.getShort(5) != 0);
							a.setSyncEnabled(rs.getShort(6) != 0);
							a.setVisible(rs.getShort(7) != 0);
							groups.put(a.getId(), a);
						}
					} finally {
						ps.close();
					}
					ps = prepareStatement("select groupId, contactId from glynxbase.contactGroupMember");
					try {
						ResultSet rs = ps.executeQuery();
						while (rs.next())
							groups.get(rs.getInt(1)).addMemberId(rs.getInt(2));
					} finally {
						ps.close();
					}
				}
			});
		} catch (SQLException e) {
			throw new StorageException("Error loading groups", e);
		}
		for (Audience a : groups.values())
			a.markStored();
		return new ArrayList<Audience>(groups.values());
	}

	/**
	 * Writes new and changed groups with their members.
	 */
	public void flushGroups(final Collection<? extends ContactGroup> groups) {
		final List<ContactGroup> written = new ArrayList<ContactGroup>();
		try {
			execute(new PreparedStatementTask(true) {
				protected void run() throws SQLException {
					for (ContactGroup g : groups) {
						if (g.isStored() && !g.isDirty())
							continue;
						Audience a = g instanceof Audience ? (Audience) g : null;
						PreparedStatement ps = prepareStatement(!g.isStored()
								? "insert into glynxbase.contactGroup (label, description, kind, autoCreated, syncEnabled,"
										+ " visible, id) values (?, ?, ?, ?, ?, ?, ?)"
								: "update glynxbase.contactGroup set label = ?, description = ?, kind = ?, autoCreated = ?,"
										+ " syncEnabled = ?, visible = ? where id = ?");
						ps.setString(1, g.getLabel());
						ps.setString(2, a == null ? null : a.getDescription());
						ps.setInt(3, a == null ? 0 : a.getKind());
						ps.setShort(4, (short) (a != null && a.isAutoCreated() ? 1 : 0));
						ps.setShort(5, (short) (a != null && a.isSyncEnabled() ? 1 : 0));
						ps.setShort(6, (short) (a == null || a.isVisible() ? 1 : 0));
						ps.setInt(7, g.getId());
						ps.execute();
						ps.close();
						ps = prepareStatement("delete from glynxbase.contactGroupMember where groupId = ?");
						ps.setInt(1, g.getId());
						ps.execute();
						ps.close();
						ps = prepareStatement("insert into glynxbase.contactGroupMember (groupId, contactId) values (?, ?)");
						for (Integer contactId : g.getMemberIds()) {
							ps.setInt(1, g.getId());
							ps.setInt(2, contactId);
							ps.execute();
						}
						ps.close();
						written.add(g);
					}
				}
			});
		} catch (SQLException e) {
			throw new StorageException("Error writing groups", e);
		}
		for (ContactGroup g : written)
			g.markStored();
	}
}
