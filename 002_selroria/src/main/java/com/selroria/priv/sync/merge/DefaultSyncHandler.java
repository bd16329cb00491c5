/*
 * An ImportMarker implementation with no state or behaviour of its own.
 */
package com.selroria.priv.sync.merge;

public class DefaultSyncHandler implements ImportMarker {

	public DefaultSyncHandler() {

	}
}
