package com.selroria.sync.ui;

import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IEditorComponent;

/**
 * Event sent to listeners when the data of a FilePathConfigPanel changes.
 * 
 * 
 */
class EmptyDataChangedEvent implements IDataChangedEvent {
    /** The panel whose data changed. */
    final FilePathConfigPanel panel;

    EmptyDataChangedEvent(FilePathConfigPanel panel) {
        this.panel = panel;
    }

    /*
     * @see com.selroria.ui.common.IDataChangedEvent#getCurrentValue()
     */
    public Object getCurrentValue() {
        // The event carries no value or source; listeners must read the current data from the
        // panel.
        return null;
    }

    /*
     * @see com.selroria.ui.common.IDataChangedEvent#getSource()
     */
    public IEditorComponent getSource() {
        return null;
    }

    /*
     * @see com.selroria.ui.common.IDataChangedEvent#setSource(com.selroria.ui.common.IEditorComponent)
     */
    public void setSource(IEditorComponent editorComponent) {
    }
}
