/*
 * Supplies a text field plus a Browse button as the config panel for sources whose configuration
 * is a single file path. createConfigPane must run before any other method that uses pathText,
 * since it creates that field. synchroniseFromData and synchroniseToData move the path between the
 * field and the persisted string. Every change to the field, whether typed, loaded, or set from
 * the Browse dialog through SelectedPathSetter, reaches PathModifyListener, which calls
 * notifyDataChanged to send an empty event to each registered listener.
 */
package com.selroria.sync.ui;

import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.common.util.StringUtil;
import com.selroria.ui.common.IDataChangedListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * UI component to specify paths of external files.
 * 
 *
 */
public class FilePathConfigPanel extends AbstractEventListenerRegistry implements
        ISyncSourceConfigPanel {
    
    private final String labelText;
    
    protected Composite myPanel;
    protected Text pathText;

    /**
     * Constructor.
     * 
     * @param id Not used in this class.
     * @param name Not used in this class.
     * @param label Label text of this panel.
     */
    public FilePathConfigPanel(String id, String name, String label) {
        labelText = label;
    }

    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#getLabel()
     */
    public String getLabel() {
        // With the label "Folder" this returns "Folder:", the text ExtSourceConfigDialog places
        // beside the panel.
        return labelText + ":";
    }

    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#createConfigPane(org.eclipse.ui.forms.widgets.FormToolkit, org.eclipse.swt.widgets.Composite)
     */
    public Composite createConfigPane(FormToolkit toolkit, Composite parent) {
        myPanel = toolkit.createComposite(parent, SWT.NONE);
        // Two columns: the path field stretches to fill, while the Browse button stays at its
        // natural size at the end.
        GridLayout layout = new GridLayout(2, false);
        layout.marginLeft = 0;
        layout.marginTop  = 0;
        myPanel.setLayout(layout);
        
        pathText = toolkit.createText(myPanel, "");
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        pathText.setLayoutData(data);
        pathText.addModifyListener(new PathModifyListener(this));
        
        Button browseButton = toolkit.createButton(myPanel, "Browse...", SWT.PUSH);
        browseButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        browseButton.addSelectionListener(new BrowseButtonListener(this));
        
        return myPanel;
    }
    
    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#synchroniseFromData(java.lang.String)
     */
    public void synchroniseFromData(String configString) {
        // When StringUtil.isNull reports the given string, the field keeps its current text rather
        // than being cleared.
        if (!StringUtil.isNull(configString)) {
            pathText.setText(configString);
        }
    }
    
    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#synchroniseToData()
     */
    public String synchroniseToData() {
        return pathText.getText();
    }
    
    final void notifyDataChanged() {
        // The event carries no value or source, so listeners learn only that something changed and
        // must read the panel themselves.
        notifyListeners(new DataChangedNotifier(this, new EmptyDataChangedEvent(this)));
    }

    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#addDataChangedListener(com.selroria.ui.common.IDataChangedListener)
     */
    public void addDataChangedListener(IDataChangedListener listener) {
        addListener(listener);
    }

    /*
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#setFocus()
     */
    public void setFocus() {
        pathText.setFocus();
    }

}
