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
    private ExtSourceChangeType config;
    
    public SourceEntry(ExternalContactSource _source, ExtSourceChangeType _config) {
        this.source = _source;
        this.config = _config;
    }
    
    public ExternalContactSource getSourceRep() {
        return this.source;
    }
    
    /**
     * Returns the value set as config; getEventType and setConfig work on the same field.
     */
    public ExtSourceChangeType getEventType() {
        return this.config;
    }


    public void setSource(ExternalContactSource source) {
        this.source = source;
    }

    public void setConfig(ExtSourceChangeType config) {
        this.config = config;
    }
}
