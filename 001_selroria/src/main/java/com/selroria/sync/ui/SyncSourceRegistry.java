package com.selroria.sync.ui;

import com.selroria.internal.sync.actions.ConnectionEditor;

import java.util.HashMap;

/**
 * Used to hold possible external sources.
 * 
 *
 */
public class SyncSourceRegistry {

    private static HashMap cache = null;

    /**
     * Get a connection editor that corresponds to the given type.
     * 
     * @param type id of the connection whose editor is to be returned.
     * @return the editor for the given type or null if the specified type is unknown.
     */
    public static ConnectionEditor getSource(String type) {
        // Loads lazily on first lookup; later calls reuse the cached map.
        loadRegistry();
        return (ConnectionEditor) cache.get(type);
    }

    /**
     * Loads the editor registry once and caches the defined connection editors.
     */
    private synchronized static void loadRegistry() {
        // loadRegistry is synchronized so only one thread fills the map; getSource reads the map
        // unsynchronized.
        if (cache == null) {
            cache = new HashMap();
            // ExternalContactSourceRegistry fills the map with type ids as keys and
            // ConnectionEditor values.
            new ExternalContactSourceRegistry().registerSources(cache);
        }
    }
}
