/*
 * Contract for a contact key: its string form and whether it is empty.
 */
package com.selroria.priv.sync.store;

public interface ContactKey {

    boolean isEmpty();

    String getKey();
}
