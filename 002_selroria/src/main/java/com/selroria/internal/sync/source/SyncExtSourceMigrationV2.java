package com.selroria.internal.sync.source;

/**
 * Second version of the stored source format: legacy type ids are renamed and the connector
 * configs written by older connectors are rewritten to the current XML. Runs each time the storage
 * opens; rows that are already current are left alone.
 */
class SyncExtSourceMigrationV2 {

	/**
	 * Returns the current id of a legacy type id, or the given reference when it is current.
	 */
	static String normalizeType(String type) {
		// legacyTypes and sourceTypes are parallel arrays; index i maps a legacy id to its current
		// id.
		for (int i = 0; i < LegacyConfigRewriter.legacyTypes.length; i++) {
			// equals is called on the array entry, so a null type falls through and is returned
			// unchanged.
			if (LegacyConfigRewriter.legacyTypes[i].equals(type)) {
				return LegacyConfigRewriter.sourceTypes[i];
			}
		}
		return type;
	}

	/**
	 * Applies the replacements of the given (current) type to the config; returns the given
	 * reference when nothing matches.
	 */
	static String rewriteConfig(String type, String config) {
		Replacement[] replacements = (Replacement[]) LegacyConfigRewriter.replacementsByType.get(type);
		if (replacements == null) {
			return config;
		}
		String result = config;
		// Replacements apply in order, each one to the previous one's output.
		for (int i = 0; i < replacements.length; i++) {
			// Checking with find first means that when nothing matches, the same reference is
			// returned, so callers can detect "no change" by identity.
			if (replacements[i].pattern.matcher(result).find()) {
				result = replacements[i].pattern.matcher(result).replaceAll(replacements[i].replacement);
			}
		}
		return result;
	}

	ConfigMigrationTask createTask() {
		return new ConfigMigrationTask(this, true);
	}
}
