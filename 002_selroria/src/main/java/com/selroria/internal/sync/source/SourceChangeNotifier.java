/*
 * Delivers a single SourceEntry change event to source change listeners, passing the same entry
 * object to each listener.
 */
package com.selroria.internal.sync.source;

import com.selroria.common.util.AbstractEventListenerNotifier;

/**
 * Notifier for source change event
 */
class SourceChangeNotifier extends AbstractEventListenerNotifier {
    final DbExtContactSourceStorage owner;
    private final SourceEntry source;
    SourceChangeNotifier(DbExtContactSourceStorage dbExtContactSourceStorage, SourceEntry source) {
        this.owner = dbExtContactSourceStorage;
        this.source = source;
    }


    public void notifyListener(SourceChangeListener listener) {
        listener.onChange(this.source);
    }

    /**
     * Bridges the untyped callback by casting; a listener that is not a SourceChangeListener
     * causes a ClassCastException.
     */
    public void notify(Object listener) {
        notifyListener((SourceChangeListener) listener);
    }
}
