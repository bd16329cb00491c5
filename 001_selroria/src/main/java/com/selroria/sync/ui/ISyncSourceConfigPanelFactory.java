package com.selroria.sync.ui;

/**
 * Interface that must be implemented by contact source implementations that wish to re-use an already 
 * existing contact source configuration panel instead of providing one themselves.
 * 
 *
 */
public interface ISyncSourceConfigPanelFactory {

    /**
     * Create a configuration panel for the contact source.
     * 
     * @param id Identifier of the source.
     * @param name Name of the source.
     * @param label Label text for the source.
     * @return the new configuration panel.
     */
    ISyncSourceConfigPanel create(String id, String name, String label);
}
