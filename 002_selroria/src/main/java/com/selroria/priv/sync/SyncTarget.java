package com.selroria.priv.sync;

/**
 * Marker interface.
 */
public interface SyncTarget{
}
