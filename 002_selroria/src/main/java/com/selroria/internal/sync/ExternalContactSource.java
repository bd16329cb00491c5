package com.selroria.internal.sync;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.IExternalSyncSource;

/**
 * One configured external source: a row of glynxbase.syncExtSource. The connector's source is
 * built on first use through the factory of the source's type.
 */
public class ExternalContactSource {
	private final int id;
	private final String type;
	private String name;
	private final ExternalContactSourceConfig settings;
	private String configData;
	private IExternalSyncSource source;

	public ExternalContactSource( int id, String type, String name ) {
		this( id, type, name, null );
	}

	/**
	 * A source that is not stored, e.g. an export target whose config string is a file path.
	 */
	public ExternalContactSource( int id, String type, String name, String configData ) {
		this( id, type, name, new ExternalContactSourceConfig(), configData );
	}

	public ExternalContactSource( int id, String type, String name, ExternalContactSourceConfig settings,
								  String configData ) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.settings = settings;
		this.configData = configData;
	}

	public int getId() {
		return ( id );
	}

	public String getType() {
		return ( type );
	}

	public String getName() {
		return ( name );
	}

	public void setName( String name ) {
		this.name = name;
	}

	/**
	 * The sync settings, stored in the syncConfig column.
	 */
	public ExternalContactSourceConfig getSettings() {
		return ( settings );
	}

	/**
	 * The connector's own config string, stored in the pluginConfig column.
	 */
	public String getConfigData() {
		return ( configData );
	}

	/**
	 * A new config string drops the connector source built from the old one.
	 */
	public void setConfigData( String configData ) {
		this.configData = configData;
		this.source = null;
	}

	/**
	 * The registered type of this source, or null when no installed connector provides it.
	 */
	public ContactSourceType getSourceType() {
		SyncSourceRegistry registry = SyncSourceRegistry.getInstance();
		return ( registry == null ? null : registry.getExternalContactSource( type ) );
	}

	public boolean canImport() {
		ContactSourceType t = getSourceType();
		return ( t != null && t.isImportable() );
	}

	public boolean canExport() {
		ContactSourceType t = getSourceType();
		return ( t != null && t.supportsExport() );
	}

	public boolean supportsIncrementalSync() {
		ContactSourceType t = getSourceType();
		return ( t != null && t.supportsLastModifiedTimestamp() );
	}

	/**
	 * A source is valid while its type is registered.
	 */
	public boolean validate() {
		return ( getSourceType() != null );
	}

	/**
	 * Builds the connector's source from the type's factory, once per config string.
	 */
	public synchronized IExternalSyncSource getSource() throws ExternalContactSourceException {
		if ( source == null ) {
			ContactSourceType t = getSourceType();
			if ( t == null ) {
				throw new UnknownExtContactSourceTypeException( type );
			}
			IExternalContactSourceFactory factory = t.getFactory();
			try {
				source = factory.createContactSource( type, name, configData );
			} catch ( Exception e ) {
				throw new ExtContactSourceConfigException( "Unable to create the source " + name + " of type " + type, e );
			}
			if ( source == null ) {
				throw new ExtContactSourceConfigException( "No source created for " + name + " of type " + type );
			}
		}
		return ( source );
	}

	public String toString() {
		return ( type + ":" + name + " (" + id + ")" );
	}
}
