/*
 * Keeps the configured external contact sources in a database table through an ExtSourceDao,
 * turning each SQLException into a StorageException that names the source. Creating, updating and
 * deleting a source are each followed by a change notice to every registered listener, sent only
 * after the database call returned without error; reads send none. Listeners are held in a
 * copy-on-write list, so adding or removing one while a notice is being delivered does not disturb
 * that delivery.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.storage.StorageException;
import com.selroria.core.model.ExtSourceChangeType;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.ExternalContactSourceConfig;
import com.selroria.sync.IExternalContactSourceStorage;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configured external sources, stored in glynxbase.syncExtSource. Every change is announced
 * to the registered SourceChangeListeners.
 */
public class DbExtContactSourceStorage implements IExternalContactSourceStorage {
	private final ExtSourceDao dao;
	private final List listeners = new CopyOnWriteArrayList();

	/**
	 * Opens the store, creating the table and migrating stored configs when needed.
	 */
	public DbExtContactSourceStorage(String conUrl) {
		this.dao = new ExtSourceDao(conUrl);
		try {
			// Schema setup runs in the constructor, so a database that fails here makes
			// construction throw instead of returning a store.
			dao.initSchema();
		} catch (SQLException e) {
			throw new StorageException("Error initializing the external source storage.", e);
		}
	}

	public ExternalContactSource[] getAllExtSources() {
		try {
			Collection sources = dao.loadAll();
			return (ExternalContactSource[]) sources.toArray(new ExternalContactSource[sources.size()]);
		} catch (SQLException e) {
			throw new StorageException("Error loading the external sources.", e);
		}
	}

	/**
	 * Returns null when no source of that type has that name.
	 */
	public ExternalContactSource getExtSource(String type, String name) {
		try {
			return dao.find(type, name);
		} catch (SQLException e) {
			throw new StorageException("Error loading the external source " + type + ":" + name, e);
		}
	}

	/**
	 * Stores a new source with default settings, synchronising the default facets of its type,
	 * and returns it as read back, with its id.
	 */
	public ExternalContactSource createExtSourceRep(String type, String name) {
		try {
			// The insert below writes no id column, so the stored source with its database id is
			// read back afterwards by type and name.
			ExternalContactSource source = new ExternalContactSource(-1, type, name, new ExternalContactSourceConfig(), null);
			// Only a source whose type resolves gets the default facets of that type; otherwise it
			// is stored with the empty default settings.
			if (source.getSourceType() != null) {
				source.getSettings().setFacetsToSync(source.getSourceType().getFactory().getDefaultFacetsToSynchronize());
			}
			dao.insert(source);
			source = dao.find(type, name);
			fireChange(source, ExtSourceChangeType.ADDED);
			return source;
		} catch (SQLException e) {
			throw new StorageException("Error creating the external source " + type + ":" + name, e);
		}
	}

	public void updateExtSource(ExternalContactSource source) {
		try {
			dao.update(source);
		} catch (SQLException e) {
			throw new StorageException("Error updating the external source " + source, e);
		}
		// Outside the try, so listeners hear of an update only after the row was written.
		fireChange(source, ExtSourceChangeType.UPDATED);
	}

	public void deleteExtSource(ExternalContactSource source) {
		try {
			dao.delete(source.getId());
		} catch (SQLException e) {
			throw new StorageException("Error deleting the external source " + source, e);
		}
		fireChange(source, ExtSourceChangeType.DELETED);
	}

	public void addExtContactSourceChangedListener(SourceChangeListener listener) {
		listeners.add(listener);
	}

	public void removeExtContactSourceChangedListener(SourceChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChange(ExternalContactSource source, ExtSourceChangeType type) {
		// One notifier carries the same entry to each listener in turn, in registration order.
		SourceChangeNotifier notifier = new SourceChangeNotifier(this, new SourceEntry(source, type));
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			notifier.notify(it.next());
		}
	}
}
