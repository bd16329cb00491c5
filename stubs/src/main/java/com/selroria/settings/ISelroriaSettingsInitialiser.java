// Stands in for the host program: sets the defaults of a plug-in's settings.
package com.selroria.settings;

/**
 * Contributed to the host's extension point com.selroria.host.settingsInitialisers (element
 * "initialiser", attribute "class"); run once when the settings are first used.
 */
public interface ISelroriaSettingsInitialiser {

	/** The contributing plug-in's symbolic name. */
	void setNamespace(String namespace);

	void initialise(ISelroriaSettings settings);
}
