// Stands in for the host program: the registry of its named storages.
package com.selroria.common.storage.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.selroria.common.storage.StorageException;

/**
 * Storages by name ("ContactStorage", "GroupStorage", ...), registered by the host at start-up.
 */
public final class StorageRegistry {

	private static final Map<String, Object> storages = new ConcurrentHashMap<String, Object>();

	private StorageRegistry() {
	}

	public static void register(String name, Object storage) {
		storages.put(name, storage);
	}

	/**
	 * The storage registered under <code>name</code>.
	 * 
	 * @throws StorageException when none is registered under that name
	 */
	public static Object getStorage(String name) {
		Object storage = storages.get(name);
		if (storage == null)
			throw new StorageException("No storage registered as " + name, null);
		return storage;
	}

	/**
	 * Same as {@link #getStorage(String)}.
	 */
	public static Object lookup(String name) {
		return getStorage(name);
	}
}
