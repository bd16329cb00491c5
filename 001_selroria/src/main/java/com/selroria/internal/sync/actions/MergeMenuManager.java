package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.sync.SyncUtils;
import com.selroria.sync.ui.Messages;

import java.util.Collections;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;

/**
 * This allows to show all available contact sync actions from external sources
 * in the program menu. Each time when the menu gets open, the items are
 * rebuilt.
 * 
 */
public class MergeMenuManager extends MenuManager implements IMenuListener {

    private Shell parentShell;

    public MergeMenuManager(Shell shell) {
        super(Messages.getString("MergeMenuManager.MenuName"));
        parentShell = shell;
        // The placeholder keeps the menu non-empty, so the platform shows it and fires
        // menuAboutToShow.
        add(new MergeMenuItemAction(this));
        // Every item, the placeholder included, is removed before each show, so rebuilt items
        // never pile up.
        setRemoveAllWhenShown(true);
        addMenuListener(this);
    }

    public void menuAboutToShow(IMenuManager manager) {
        addSourceItems();
    }
    
    private void addSourceItems() {
        // here we fill the menu
        try {
            ExternalContactSource[] allSources = SyncUtils.getExtContactSourceStorage().getAllExtSources();
            for (int i = 0; i < allSources.length; i++) {
                ExternalContactSource source = allSources[i];
                // Sources that fail validate() get no menu entry.
                if (source.validate()) {
                    ContactImporter importAction = new ContactImporter(parentShell, Collections.singletonList(source));
                    // Named after its source, so the items of different sources can be told apart.
                    importAction.setText(source.getName());
                    add(importAction);
                }
            }
        } catch(Exception e) {
            // A storage failure leaves the menu empty or partly filled instead of stopping it from
            // opening.
            e.printStackTrace();
        }
    }
    
    public void dispose() {
        // The listener is removed before the manager is disposed.
        removeMenuListener(this);
        super.dispose();
    }
}
