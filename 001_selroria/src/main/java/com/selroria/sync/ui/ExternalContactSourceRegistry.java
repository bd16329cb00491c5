/*
 * Fills a caller-supplied map with contributed external contact sources, keyed by source id, each
 * wrapped in a ContributedConnectionEditor. It reads three extension points of the sync plugin's
 * bundle in a fixed order: configurable sources, then file sources, then harvest sources. Each
 * reader skips elements whose id or label StringUtil.isNull rejects, and uses the label as the
 * short label when none is given. All entries go through addSource, which keeps the first entry
 * seen for an id. A failure in one element is printed, and the rest of that loop still runs.
 */
package com.selroria.sync.ui;

import com.selroria.common.util.StringUtil;
import com.selroria.internal.sync.actions.ContributedConnectionEditor;
import com.selroria.internal.sync.SyncSourceRegistry;
import com.selroria.internal.sync.SyncPlugin;
import com.selroria.priv.sync.ui.WrappingConfigPanelFactory;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

class ExternalContactSourceRegistry
{
	// extension points
	private static final String EXTENSION_POINT_NAME = "externalContactSources";
	private static final String CONFIGURABLE_SOURCE_ELEMENT = "externalContactSource";
	private static final String ATTR_ID = "id";
	private static final String ATTR_LABEL = "label";
	private static final String ATTR_SHORT_LABEL = "shortLabel";
	private static final String ATTR_CONFIG_PANEL_FACTORY_CLASS = "configPanelFactoryClass";

	private static final String FILE_SOURCES_EXTENSION_POINT_NAME = "externalContactFileSources";
	private static final String FILE_SOURCE_ELEMENT = "externalContactFileSource";

	private static final String HARVEST_EXTENSION_POINT_NAME = "messagingAddressHarvest";
	private static final String HARVEST_ELEMENT = "messagingAddressHarvest";

	/**
	 * The order sets precedence. Because addSource never replaces an id, a configurable source
	 * wins over a file or harvest source with the same id. An entry already in the map before the
	 * call wins over all of them.
	 */
	public void registerSources(final Map externalContactSources)
	{
		registerConfigurableSources(externalContactSources);
		registerFileSources(externalContactSources);
		registerHarvestSources(externalContactSources);
	}

	private void registerConfigurableSources(final Map externalContactSources)
	{
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		final IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(SyncPlugin.getDefault().getBundle().getSymbolicName(), EXTENSION_POINT_NAME);
		final IConfigurationElement[] configurationElements = extensionPoint.getConfigurationElements();
		for (int i = 0; i < configurationElements.length; i++)
		{
			// Child elements with any other name under this extension point are ignored.
			if (CONFIGURABLE_SOURCE_ELEMENT.equals(configurationElements[i].getName()))
			{
				try
				{
					final String id = configurationElements[i].getAttribute(ATTR_ID);
					final String name = configurationElements[i].getAttribute(ATTR_LABEL);
					if (!StringUtil.isNull(id, true) && !StringUtil.isNull(name, true))
					{
						String shortName = configurationElements[i].getAttribute(ATTR_SHORT_LABEL);
						if (StringUtil.isNull(shortName, true))
						{
							// For example, a label "Address Book" with no shortLabel gives the
							// short name "Address Book".
							shortName = new String(name);
						}

						// An element without a factory class attribute is dropped silently, so
						// addSource never gets a null factory from this path.
						if (configurationElements[i].getAttribute(ATTR_CONFIG_PANEL_FACTORY_CLASS) != null)
						{
							// createExecutableExtension instantiates the class named in the
							// attribute. If that class is not an ISyncSourceConfigPanelFactory,
							// the cast throws ClassCastException, which the catch below handles.
							addSource(externalContactSources, id, name, shortName, (ISyncSourceConfigPanelFactory) configurationElements[i].createExecutableExtension(ATTR_CONFIG_PANEL_FACTORY_CLASS));
						}
					}
				}
				catch (Throwable t)
				{
					// Catching Throwable means a broken contribution only costs that one element.
					t.printStackTrace();
				}
			}
		}
	}

	private void registerFileSources(final Map externalContactSources)
	{
		// Created once before the loop, so every file source entry in the map holds this same
		// factory instance.
		final FilePathConfigPanelFactory fileConfigPanelFactory = new FilePathConfigPanelFactory();
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		final IExtensionPoint fileExtensionPoint = extensionRegistry.getExtensionPoint(SyncPlugin.getDefault().getBundle().getSymbolicName(), FILE_SOURCES_EXTENSION_POINT_NAME);
		final IConfigurationElement[] fileConfigurationElements = fileExtensionPoint.getConfigurationElements();
		for (int i = 0; i < fileConfigurationElements.length; i++)
		{
			if (FILE_SOURCE_ELEMENT.equals(fileConfigurationElements[i].getName()))
			{
				try
				{
					final String id = fileConfigurationElements[i].getAttribute(ATTR_ID);
					final String name = fileConfigurationElements[i].getAttribute(ATTR_LABEL);
					if (!StringUtil.isNull(id, true) && !StringUtil.isNull(name, true))
					{
						String shortName = fileConfigurationElements[i].getAttribute(ATTR_SHORT_LABEL);
						if (StringUtil.isNull(shortName, true))
						{
							shortName = new String(name);
						}

						// all file sources share the same file path config panel factory
						addSource(externalContactSources, id, name, shortName, fileConfigPanelFactory);
					}
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}

	private void registerHarvestSources(final Map externalContactSources)
	{
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		final IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(SyncPlugin.getDefault().getBundle().getSymbolicName(), HARVEST_EXTENSION_POINT_NAME);
		final IConfigurationElement[] configurationElements = extensionPoint.getConfigurationElements();
		for (int i = 0; i < configurationElements.length; i++)
		{
			if (HARVEST_ELEMENT.equals(configurationElements[i].getName()))
			{
				try
				{
					final String id = configurationElements[i].getAttribute(ATTR_ID);
					final String name = configurationElements[i].getAttribute(ATTR_LABEL);
					if (!StringUtil.isNull(id, true) && !StringUtil.isNull(name, true))
					{
						String shortName = configurationElements[i].getAttribute(ATTR_SHORT_LABEL);
						if (StringUtil.isNull(shortName, true))
						{
							shortName = new String(name);
						}

						// only register harvest sources whose id is known to the registry
						if (SyncSourceRegistry.getInstance().getExternalContactSource(id) != null)
						{
							// The factory stays null when no class attribute is given. The element
							// is still registered, because the WrappingConfigPanelFactory passed
							// to addSource is itself non-null.
							ISyncSourceConfigPanelFactory factory = null;
							if (configurationElements[i].getAttribute(ATTR_CONFIG_PANEL_FACTORY_CLASS) != null)
							{
								factory = (ISyncSourceConfigPanelFactory) configurationElements[i].createExecutableExtension(ATTR_CONFIG_PANEL_FACTORY_CLASS);
							}

							addSource(externalContactSources, id, name, shortName, new WrappingConfigPanelFactory(factory));
						}
					}
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
	}

	private void addSource(final Map externalContactSources, final String id, final String name, final String shortName, final ISyncSourceConfigPanelFactory configPanelFactory)
	{
		// These asserts only run with assertions enabled. Without them, a null map fails at
		// containsKey instead.
		assert configPanelFactory != null;
		assert externalContactSources != null;
		// A duplicate id is skipped without any message, so the first registration for an id is
		// the one kept.
		if (!externalContactSources.containsKey(id))
		{
			externalContactSources.put(id, new ContributedConnectionEditor(name, shortName, id, configPanelFactory));
		}
	}
}
