package com.selroria.internal.sync.actions;

import com.selroria.sync.ui.ISyncSourceConfigPanel;

/**
 * This is the interface to an editor panel that can be used to add further
 * external sources when external connections are made that need individual
 * configuration to work properly.
 */
public interface ConnectionEditor {
    
    public String getTitle();
    
    public String getDescription();
    
    public String getHelpText();
    
    /**
     * The panel where the individual settings of a new external source are entered.
     */
    public ISyncSourceConfigPanel createConfigPanel();

}
