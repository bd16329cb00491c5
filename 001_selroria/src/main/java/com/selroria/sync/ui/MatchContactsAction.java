package com.selroria.sync.ui;

import com.selroria.ui.common.ShellActionHandler;

import org.eclipse.swt.widgets.Shell;

/**
 * Action class to invoke Contact Matching against the current contact store.
 * 
 *
 */
public class MatchContactsAction implements ShellActionHandler {

    /**
     * {@inheritDoc}
     */
    public void runMatch(Shell parent) {
        // Passing true makes the dialog report when no duplicates are found.
        new ContactMatchDialog(parent, true).run();
    }
}
