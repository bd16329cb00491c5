package com.selroria.sync.ui;

import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IDataChangedListener;

/**
 * Passes a data changed event on to each listener.
 * 
 *
 */
class DataChangedNotifier extends AbstractEventListenerNotifier {
    
    /** The panel whose data changed. */
    final FilePathConfigPanel panel;
    
    private final IDataChangedEvent event;

    DataChangedNotifier(FilePathConfigPanel panel, IDataChangedEvent event) { 
        super();
        this.panel = panel;
        this.event = event;}

    /*
     * @see com.selroria.common.util.AbstractEventListenerNotifier#notify(com.selroria.common.util.IEventListener)
     */
    public void notify(Object listener) {
        // Every listener receives the same event instance.
        ((IDataChangedListener) listener).dataChanged(event);
    }
}
