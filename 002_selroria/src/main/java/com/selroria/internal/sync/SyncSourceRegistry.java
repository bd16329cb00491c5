/*
 * Discovers external contact sources, file sources and messaging address harvests from the
 * platform extension registry, and serves them by id or as sorted arrays. Loading is lazy: the
 * first getter call runs ensureLoaded, which initializes ExtensionUtil and then fills both maps
 * once under the instance lock. Each valid extension element becomes a ContactSourceType through
 * registerSource, where the first entry for an id wins. The constructor also publishes itself as
 * the static instance that getInstance returns.
 */
package com.selroria.internal.sync;

import com.selroria.common.util.StringUtil;
import com.selroria.core.bundle.ExtensionUtil;
import com.selroria.core.model.IconDescriptor;
import com.selroria.priv.sync.ContactSourceFactory;
import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IMessagingAddressHarvestFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;

public class SyncSourceRegistry
{
	public static final Logger logger = Logger.getLogger( com.selroria.core.contact.contactfield.impl.ContactFieldRegistry.class );
	
	private static SyncSourceRegistry instance;

	public static SyncSourceRegistry getInstance()
	{
		// Null until a registry has been constructed; each new construction replaces the previous
		// instance.
		return( instance );
	}
	
	public SyncSourceRegistry( BundleContext bundleContext, File dataDir )
	{
		instance = this;
		this.bundleContext = bundleContext;
		this.dataDir = dataDir;
	}
	
	public ContactSourceType[] getExternalContactSources()
	{
		// The result also includes file sources and harvests, since loadSources merges them into
		// this map.
		ensureLoaded();

		return( sortedSources( externalContactSources ) );
	}

	public ContactSourceType getExternalContactSource( String id )
	{
		ensureLoaded();

		return( findSource( externalContactSources, id ) );
	}

	public ContactSourceType[] getExternalContactFileSources()
	{
		ensureLoaded();

		return( sortedSources( externalContactFileSources ) );
	}

	public ContactSourceType getExternalContactFileSource( String id )
	{
		ensureLoaded();

		return( findSource( externalContactFileSources, id ) );
	}

	/**
	 * Builds a fresh array on every call, ordered by ContactSourceTypeComparator, so changing the
	 * array does not affect the maps.
	 */
	private ContactSourceType[] sortedSources( Map sources )
	{
		ensureLoaded();

		List sorted = new ArrayList( sources.values() );

		Collections.sort( sorted, new ContactSourceTypeComparator(this) );

		return ( (ContactSourceType[])sorted.toArray( new ContactSourceType[ sorted.size() ] ) );
	}

	private ContactSourceType findSource( Map sources,
										  String typeId )
	{
		ensureLoaded();

		// Returns null for an unknown id.
		return ( (ContactSourceType)sources.get( typeId ) );
	}
	
	private synchronized void ensureLoaded()
	{
		// loaded is set only after loadSources returns, so if loading throws, the next call tries
		// again.
		if ( !this.loaded )
		{
			loadSources( externalContactSources, externalContactFileSources );

			this.loaded = true;
		}
	}

	private void loadSources( Map contactSources,
							  Map contactFileSources )
	{
		// ExtensionUtil is initialized before any extension is read.
		ExtensionUtil.initialize( bundleContext, dataDir );
		
		loadExtensions( EXTERNAL_CONTACT_SOURCES_EXTENSION_POINT, EXTERNAL_CONTACT_SOURCE_ELEMENT, contactSources );

		loadExtensions( EXTERNAL_CONTACT_FILE_SOURCES_EXTENSION_POINT, EXTERNAL_CONTACT_FILE_SOURCE_ELEMENT, contactFileSources );

		// File sources are also copied into the general map, replacing any plain source with the
		// same id. getExternalContactSources therefore lists both kinds, while
		// getExternalContactFileSources lists only file sources.
		contactSources.putAll( contactFileSources );

		// Harvests are registered last, so a harvest whose id is already taken is dropped by
		// registerSource with a warning.
		loadMessagingAddressHarvests( contactSources );
	}

	private void loadMessagingAddressHarvests( Map contactSources )
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] extensions =
			registry.getExtensionPoint(
				SyncPlugin.getDefault().getBundle().getSymbolicName(),
				MESSAGING_ADDRESS_HARVEST_EXTENSION_POINT ).getConfigurationElements();

		for ( int i = 0; i < extensions.length; i++ )
		{
			// Only elements named messagingAddressHarvest are used; other elements under the
			// extension point are ignored.
			if ( MESSAGING_ADDRESS_HARVEST_ELEMENT.equals( extensions[ i ].getName() ) )
			{
				try
				{
					String id = extensions[ i ].getAttribute( ATTR_ID );
					String label = extensions[ i ].getAttribute( LABEL_ATTRIBUTE );

					// An element is skipped unless StringUtil.isNull(value, true) is false for
					// both id and label.
					if ( ( !StringUtil.isNull( id, true ) ) && ( !StringUtil.isNull( label, true ) ) )
					{
						IconDescriptor iconDescriptor = null;
						String icon = extensions[ i ].getAttribute( ICON_ATTRIBUTE );

						if ( !StringUtil.isNull( icon, true ) )
						{
							// The icon is optional; when present, it is paired with the
							// contributing bundle's name.
							iconDescriptor = new IconDescriptor( extensions[ i ].getContributor().getName(), icon );
						}

						boolean supportLastModifiedTimestamp =
							ExtensionUtil.getBooleanAttribute( extensions[ i ], SUPPORT_LAST_MODIFIED_TIMESTAMP_ATTRIBUTE );

						IMessagingAddressHarvestFactory srcFactory =
							(IMessagingAddressHarvestFactory)extensions[ i ].createExecutableExtension( FACTORY_CLASS_ATTRIBUTE );

						if ( srcFactory != null )
						{
							// Harvests are always importable and never exportable. Their factory
							// is wrapped in a ContactSourceFactory so it fits the external source
							// factory type that registerSource takes.
							registerSource(
								contactSources,
								id,
								label,
								iconDescriptor,
								true,
								false,
								supportLastModifiedTimestamp,
								new ContactSourceFactory( srcFactory ),
								extensions[ i ].getAttribute( FACTORY_CLASS_ATTRIBUTE ) );
						}
					}
				}
				catch ( Throwable th )
				{
					// A failure in one element, such as a factory class that cannot be
					// instantiated, is printed, and the loop moves on to the next element.
					th.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared by both source kinds: extensionPointId selects the point under this plugin's symbolic
	 * name, and elementId is the element name to accept. The importable, exportable and timestamp
	 * flags come from boolean attributes.
	 */
	private void loadExtensions( String extensionPointId,
								 String elementId,
								 Map contactSources )
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] extensions =
			registry.getExtensionPoint( SyncPlugin.getDefault().getBundle().getSymbolicName(), extensionPointId ).getConfigurationElements();

		for ( int i = 0; i < extensions.length; i++ )
		{
			if ( elementId.equals( extensions[ i ].getName() ) )
			{
				try
				{
					String id = extensions[ i ].getAttribute( ATTR_ID );
					String label = extensions[ i ].getAttribute( LABEL_ATTRIBUTE );

					if ( ( !StringUtil.isNull( id, true ) ) && ( !StringUtil.isNull( label, true ) ) )
					{
						IconDescriptor iconDescriptor = null;
						String icon = extensions[ i ].getAttribute( ICON_ATTRIBUTE );

						if ( !StringUtil.isNull( icon, true ) )
						{
							iconDescriptor = new IconDescriptor( extensions[ i ].getContributor().getName(), icon );
						}

						boolean importable = ExtensionUtil.getBooleanAttribute( extensions[ i ], IMPORTABLE_ATTRIBUTE );
						boolean exportable = ExtensionUtil.getBooleanAttribute( extensions[ i ], EXPORTABLE_ATTRIBUTE );
						boolean supportLastModifiedTimestamp =
							ExtensionUtil.getBooleanAttribute( extensions[ i ], SUPPORT_LAST_MODIFIED_TIMESTAMP_ATTRIBUTE );

						// createExecutableExtension instantiates the class named by the
						// factoryClass attribute.
						IExternalContactSourceFactory srcFactory =
							(IExternalContactSourceFactory)extensions[ i ].createExecutableExtension( FACTORY_CLASS_ATTRIBUTE );

						if ( srcFactory != null )
						{
							registerSource(
								contactSources,
								id,
								label,
								iconDescriptor,
								importable,
								exportable,
								supportLastModifiedTimestamp,
								srcFactory,
								extensions[ i ].getAttribute( FACTORY_CLASS_ATTRIBUTE ) );
						}
					}
				}
				catch ( Throwable th )
				{
					th.printStackTrace();
				}
			}
		}
	}

	private void registerSource( Map contactSources,
								 String id,
								 String label,
								 IconDescriptor iconDescriptor,
								 boolean importable,
								 boolean exportable,
								 boolean supportLastModifiedTimestamp,
								 IExternalContactSourceFactory srcFactory,
								 String factoryClass )
	{
		assert( srcFactory != null );
		assert( contactSources != null );

		// The first registration of an id wins; later ones are only logged.
		if ( contactSources.containsKey( id ) )
		{
			logger.warn( "Duplicate sync source: " + id + " \"" + label + "\"" );
		}
		else
		{
			contactSources.put(
				id,
				new ContactSourceType(
					id,
					label,
					iconDescriptor,
					importable,
					exportable,
					supportLastModifiedTimestamp,
					srcFactory ) );
		}
	}
	
	private final BundleContext bundleContext;
	private final File dataDir;
	private final Map externalContactFileSources = new HashMap();
	private final Map externalContactSources = new HashMap();

	/**
	 * Read and set only inside the synchronized ensureLoaded.
	 */
	private boolean loaded = false;
	
	private static final String EXTERNAL_CONTACT_SOURCES_EXTENSION_POINT = "externalContactSources";
	private static final String EXTERNAL_CONTACT_SOURCE_ELEMENT = "externalContactSource";
	private static final String ATTR_ID = "id";
	private static final String LABEL_ATTRIBUTE = "label";
	private static final String ICON_ATTRIBUTE = "icon";
	private static final String IMPORTABLE_ATTRIBUTE = "importable";
	private static final String EXPORTABLE_ATTRIBUTE = "exportable";
	private static final String SUPPORT_LAST_MODIFIED_TIMESTAMP_ATTRIBUTE = "supportLastModifiedTimestamp";
	private static final String FACTORY_CLASS_ATTRIBUTE = "factoryClass";

	private static final String MESSAGING_ADDRESS_HARVEST_EXTENSION_POINT = "messagingAddressHarvest";
	private static final String MESSAGING_ADDRESS_HARVEST_ELEMENT = "messagingAddressHarvest";

	private static final String EXTERNAL_CONTACT_FILE_SOURCES_EXTENSION_POINT = "externalContactFileSources";
	private static final String EXTERNAL_CONTACT_FILE_SOURCE_ELEMENT = "externalContactFileSource";
}
