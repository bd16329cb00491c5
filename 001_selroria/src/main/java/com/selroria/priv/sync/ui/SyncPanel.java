package com.selroria.priv.sync.ui;

import com.selroria.common.storage.StorageException;
import com.selroria.common.storage.registry.StorageRegistry;
import com.selroria.internal.sync.source.ExtSourceHolder;
import com.selroria.internal.sync.source.SourceChangeListener;
import com.selroria.sync.IExternalContactSourceStorage;
import com.selroria.sync.ui.SyncUiPlugin;
import com.selroria.ui.common.ButtonBar;
import com.selroria.ui.common.ContentFooter;
import com.selroria.ui.common.PanelContract;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Sync panel used to migrate or syncronizing address book entries
 * 
 *
 */
public class SyncPanel extends com.selroria.ui.panel.base.AbstractPanel 
		implements SourceChangeListener, PanelContract {
	public static final String PANEL_ID = "toolbox.SyncPanel";
	
    private ImportContactsPanel importPanel;
    private IExternalContactSourceStorage externalSourceStorage;

    /**
     * Initializes the sync panel by setting up its icon and help context ID.
     */
	public SyncPanel() {
		// The listener is registered at construction and removed only in dispose(), so dispose
		// must be called to detach it.
		setIcon(SyncUiPlugin.getImageDescriptor(
				"icons/tool_icons/sync_16x16.gif")); //$NON-NLS-1$
		setHelpContextId("selroria_screens:my_contacts:link_contacts_from_external_sources");
		getExternalContactSourceStorage().addExtContactSourceChangedListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getLabel() {
		return "Import/export my application and web contacts";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPanelId() {
		return PANEL_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPriority() {
        return 10;
	}

	/**
	 * {@inheritDoc}
	 */
	public Composite createOptionsPanel(Composite parent) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public ButtonBar createBottomPanel(Composite parent) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Composite createContentPanel(Composite parent) {
        this.importPanel = new ImportContactsPanel(parent, SWT.NONE);
        return this.importPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	public ContentFooter createFooterPanel(Composite parent) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEnabled() {
        return true;
	}

	/**
	 * {@inheritDoc}
	 */
    public void onChange(ExtSourceHolder event) {
        refreshPanel();
    }

    /**
     * The storage is looked up lazily and cached. A failed lookup leaves it null, so the next call
     * retries, and callers here would throw a NullPointerException on a null result.
     */
    private IExternalContactSourceStorage getExternalContactSourceStorage() {
    	if (externalSourceStorage == null) {
    		try {
    			externalSourceStorage = (IExternalContactSourceStorage)
    					StorageRegistry.lookup(
    						"ExternalContactSourceStorage");
    		}
    		catch (StorageException se) {
    			se.printStackTrace();
    		}
    	}
    	
    	return externalSourceStorage;
    }

    /**
     * Removes event listeners
     */
    public void dispose() {
    	// Uses the same cached storage that the constructor registered with, so the same listener
    	// is removed.
    	getExternalContactSourceStorage().removeExtContactSourceChangedListener(this);
    }

	/**
	 * Forbids closing
	 */
	public boolean isCloseable() {
		return false;
	}

	/**
	 * Refresh contents
	 */
	public void refreshContent() {
		// Valid only after createContentPanel has run; before that importPanel is null. Rebuilds the
		// rows without starting an import.
		importPanel.reset();
	}

}
