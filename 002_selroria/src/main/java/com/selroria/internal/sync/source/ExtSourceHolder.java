package com.selroria.internal.sync.source;

import com.selroria.core.model.ExtSourceChangeType;
import com.selroria.internal.sync.ExternalContactSource;

/**
 * A source change event: the source and the kind of change.
 */
public interface ExtSourceHolder {
    public ExternalContactSource getSourceRep();

    /**
     * For changes from DbExtContactSourceStorage this is ADDED, UPDATED or DELETED.
     */
    public ExtSourceChangeType getEventType();
}
