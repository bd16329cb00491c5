package com.selroria.sync;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.source.SourceChangeListener;

/**
 * The configured external sources (connections). Registered with the host's storage registry;
 * every change is announced to the listeners.
 */
public interface IExternalContactSourceStorage {

	/**
	 * Every configured source, whatever its type.
	 */
	public ExternalContactSource[] getAllExtSources();

	/**
	 * Null when no source of that type has that name.
	 */
	public ExternalContactSource getExtSource(String type, String name);

	/**
	 * Stores a new source and returns it with its id.
	 */
	public ExternalContactSource createExtSourceRep(String type, String name);

	/**
	 * Stores the changed source and announces the change to the listeners.
	 */
	public void updateExtSource(ExternalContactSource source);

	/**
	 * Removes the source and announces the change to the listeners.
	 */
	public void deleteExtSource(ExternalContactSource source);

	/**
	 * The listener is told of every create, update and delete.
	 */
	public void addExtContactSourceChangedListener(SourceChangeListener listener);

	public void removeExtContactSourceChangedListener(SourceChangeListener listener);
}
