// Stands in for the host program: marks contacts that must not be merged into another.
package com.selroria.core.contact;

/**
 * Marker of contacts that cannot be merged; the user's own contact is one.
 */
public interface UnmergeableContact {
}
