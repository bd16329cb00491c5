package com.selroria.sync.ui;

/**
 * Factory which creates FilePathConfigPanel instances.
 * 
 *
 */
public class FilePathConfigPanelFactory implements ISyncSourceConfigPanelFactory {
    
    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanelFactory#create(java.lang.String, java.lang.String, java.lang.String)
     */
    public ISyncSourceConfigPanel create(String id, String name, String label) {
        // Each call returns a new, unshared panel instance.
        return new FilePathConfigPanel(id, name, label);
    }
}
