/*
 * Callback interface through which a source change arrives as an ExtSourceHolder event.
 */
package com.selroria.internal.sync.source;

import java.util.EventListener;

/**
 * Receives source change notifications
 */
public interface SourceChangeListener extends EventListener {
    public void onChange(ExtSourceHolder event);
}
