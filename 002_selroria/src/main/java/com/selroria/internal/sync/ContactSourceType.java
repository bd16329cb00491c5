/*
 * Holds what a connector declares for one kind of source: its id, label and icon, whether it can
 * import or export, whether it supports a last-modified timestamp, and the factory for its
 * sources. Every field is final and set once in the constructor, so an instance never changes
 * after it is built.
 */
package com.selroria.internal.sync;

import com.selroria.core.model.IconDescriptor;
import com.selroria.sync.IExternalContactSourceFactory;

/**
 * A kind of external source contributed by a connector through an extension point.
 */
public class ContactSourceType {
	private final String id;
	private final String label;
	private final IconDescriptor icon;
	private final boolean importable;
	private final boolean exportable;
	private final boolean supportLastModifiedTimestamp;
	private final IExternalContactSourceFactory factory;

	/**
	 * Arguments are stored as given, with no checks; a null icon is allowed, and getIconName
	 * handles it.
	 */
	public ContactSourceType( String id, String label, IconDescriptor icon, boolean importable, boolean exportable,
							  boolean supportLastModifiedTimestamp, IExternalContactSourceFactory factory ) {
		this.id = id;
		this.label = label;
		this.icon = icon;
		this.importable = importable;
		this.exportable = exportable;
		this.supportLastModifiedTimestamp = supportLastModifiedTimestamp;
		this.factory = factory;
	}

	public String getId() {
		return ( id );
	}

	public String getLabel() {
		return ( label );
	}

	public IconDescriptor getIcon() {
		return ( icon );
	}

	/**
	 * The icon path given by the extension, or null when it names none.
	 */
	public String getIconName() {
		return ( icon == null ? null : icon.getPath() );
	}

	public boolean isImportable() {
		return ( importable );
	}

	/**
	 * Returns the exportable flag given to the constructor.
	 */
	public boolean supportsExport() {
		return ( exportable );
	}

	public boolean supportsLastModifiedTimestamp() {
		return ( supportLastModifiedTimestamp );
	}

	public IExternalContactSourceFactory getFactory() {
		return ( factory );
	}

	/**
	 * Gives the id alone, so printing a type shows only its id.
	 */
	public String toString() {
		return ( id );
	}
}
