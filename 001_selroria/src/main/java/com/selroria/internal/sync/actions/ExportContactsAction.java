package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;

import java.util.Collection;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports contacts to an external source.
 */
public class ExportContactsAction extends SyncAction {

    /**
     * The single source all exports go to.
     */
    protected final ExternalContactSource source;
    /**
     * Null means no selection was given. Only the three-argument constructor can set it.
     */
    final Collection selectedContacts;

    /**
     * Provide the task to run and the shell to use as parent for dialogs.
     */
    public ExportContactsAction(Shell shell, ExternalContactSource source) {
        // A null selection leaves the export task's default contact set in place.
        this(shell, source, null);
    }

    public ExportContactsAction(Shell shell, ExternalContactSource source,
            Collection selectedContacts) {
        // getName is called before any field is set, so source must be non-null.
        super(source.getName(), shell);
        this.source = source;
        this.selectedContacts = selectedContacts;
    }

    /**
     * Uses the given progress monitor instead of a dialog.
     */
    public ExportContactsAction(ProgressMonitor progressMonitor,
            ExternalContactSource source) {
        // As with the shell constructor, source must be non-null because getName is called first.
        super(source.getName(), progressMonitor);
        this.source = source;
        // Monitor mode never limits the export to selected contacts.
        this.selectedContacts = null;
    }

    protected IRunnableWithProgress createRunnable() {
        // The runnable is given this action, so it reads source and selectedContacts from here.
        return new ExportContactsRunnable(this);
    }

    protected String getProgressTitle() {
        return "Contact Export Progress";
    }

    protected String getErrorTitle() {
        return "Error Exporting Contacts";
    }

    protected String getSuccessMessage() {
        return "Export finished";
    }
    
}
