/*
 * Declares an empty interface, so implementing classes need provide no methods.
 */
package com.selroria.priv.sync.merge;

public interface ImportMarker {
}
