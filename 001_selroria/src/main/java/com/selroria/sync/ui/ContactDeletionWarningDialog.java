/*
 * Shows a ListSelectionDialog whose initial entries are the given contacts, drawn by the supplied
 * label provider, with the given message above them.
 */
package com.selroria.sync.ui;

import com.selroria.ui.common.ListSelectionDialog;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to warn users about sync-induced deletions of Selroria Contacts.
 * 
 *
 */
public class ContactDeletionWarningDialog extends ListSelectionDialog {

    public ContactDeletionWarningDialog(Shell parent, String title, String message,
            List contacts, ILabelProvider labelProvider) {

        super(parent, title);
        // A null list is rejected here, before toArray would be called on it.
        if (contacts == null) {
            throw new IllegalArgumentException("Null contact list");
        }
        setInitialObjects(contacts.toArray());
        setLabelProvider(labelProvider);
        setMessage(message);
    }
}
