package com.selroria.internal.sync.source;

import com.selroria.core.model.ExtSourceChangeType;
import com.selroria.internal.sync.ExternalContactSource;

/**
 * Data holder for source change event notification
 */
public class SourceEntry implements ExtSourceHolder {
    
    /**
     * Both fields can be changed through the setters, so one entry object can be reused for later
     * events.
     */
    private ExternalContactSource source;
    private ExtSourceChangeType eventType;
    
    public SourceEntry(ExternalContactSource source, ExtSourceChangeType eventType) {
        this.source = source;
        this.eventType = eventType;
    }
    
    public ExternalContactSource getSourceRep() {
        return this.source;
    }
    
    /**
     * Returns the kind of change given to the constructor or to setEventType.
     */
    public ExtSourceChangeType getEventType() {
        return this.eventType;
    }


    public void setSource(ExternalContactSource source) {
        this.source = source;
    }

    public void setEventType(ExtSourceChangeType eventType) {
        this.eventType = eventType;
    }
}
