package com.selroria.sync.ui;

import com.selroria.ui.common.IDataChangedListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Defines methods required for a component that will be used to configure an external source of
 * contact information.
 * 
 *
 */
public interface ISyncSourceConfigPanel {

    /**
     * Return the label text for the use of this UI component.
     * @return the label text for the use of this UI component.
     */
    String getLabel();

    /**
     * Creates the composite that is this class' editing area for the given data source configuration
     * data.
     * 
     * @param toolkit Used to create SWT controls.
     * @param parent Parent composite.
     * @return the newly created composite.
     */
    Composite createConfigPane(FormToolkit toolkit, Composite parent);
    
    /**
     * Synchronise editing area data to the internal data structure.
     * 
     * @return a persistable string that holds the current configuration.
     */
    String synchroniseToData();
    
    /**
     * Fill the editing area from the given configuration.
     * @param configString a string representing the external source configuration (e.g. path of a 
     *        file tree) as specified by its implementation.
     */
    void synchroniseFromData(String configString);
    
    /**
     * Add the given listener to this panel.
     * @param listener a listener for changes to the data on this panel.
     */
    void addDataChangedListener(IDataChangedListener listener);
    
    /**
     * Set focus on an appropriate user interface control in this panel.
     */
    void setFocus();
}
