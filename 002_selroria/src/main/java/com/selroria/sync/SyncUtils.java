package com.selroria.sync;

import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.internal.sync.ContactSourceType;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.priv.sync.store.SyncDatabase;

/**
 * Shortcuts to the sync storages and source types.
 */
public final class SyncUtils {
	/**
	 * No instances; only static shortcuts.
	 */
	private SyncUtils() {
	}

	/**
	 * The configured source storage that the sync plug-in registered when it started.
	 */
	public static IExternalContactSourceStorage getExtContactSourceStorage() {
		// This throws ClassCastException if something other than a source storage is registered
		// under that key.
		return (IExternalContactSourceStorage) StorageRegistry.getStorage(SyncPlugin.EXT_SOURCE_STORAGE);
	}

	/**
	 * The start time of the latest sync, or a value below 1 when nothing has been synchronised.
	 */
	public static long getLastSyncTimestamp() {
		// Read from the sync database on every call.
		return SyncDatabase.getInstance().getLastSyncTimestamp();
	}

	/**
	 * The icon name of a source type; null when the type is unknown or has no icon.
	 */
	public static String getIconForExternalSourceType(String typeId) {
		// The type is looked up in the source registry on every call. Nothing is cached.
		ContactSourceType type = SyncSourceRegistry.getInstance().getExternalContactSource(typeId);
		return type == null ? null : type.getIconName();
	}

	/**
	 * The label of a source type; null when the type is unknown.
	 */
	public static String getLabelForExternalSourceType(String typeId) {
		ContactSourceType type = SyncSourceRegistry.getInstance().getExternalContactSource(typeId);
		return type == null ? null : type.getLabel();
	}
}
