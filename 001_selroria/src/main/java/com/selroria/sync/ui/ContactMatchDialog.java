package com.selroria.sync.ui;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.internal.sync.ContactDuplicateFinder;
import com.selroria.internal.sync.actions.SyncAction;
import com.selroria.priv.sync.ui.MergeDuplicatesDialog;
import com.selroria.ui.common.util.UIUtil;

import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Specialized progress monitor dialog used to run matching process.
 * 
 *
 */
public class ContactMatchDialog extends SyncAction {

    private Collection matchResult = null;

    private final boolean showNoDuplicatesMessage;

    /**
     * Constructor.
     * 
     * @param parent parent shell, could be null.
     */
    public ContactMatchDialog(Shell parent) {
        this(parent, false);
    }

    /**
     * Constructor.
     * 
     * @param parent parent shell, could be null.
     * @param showNoDuplicatesMessage determines whether to show a message when no duplicates are found.
     */
    public ContactMatchDialog(Shell parent, boolean showNoDuplicatesMessage) {
        super("Match Contacts", parent);
        this.showNoDuplicatesMessage = showNoDuplicatesMessage;
        setToolTipText("Match Selroria contacts");
    }

    @Override
    protected IRunnableWithProgress createRunnable() {
        return new MatchProgressRunnable(this);
    }

    /**
     * Runs the matching process.
     * 
     * @param progressPresenter a monitor to monitor completion of the task.
     */
    final void runMatching(IProgressPresenter progressPresenter) {
        ContactDuplicateFinder finder = new ContactDuplicateFinder();
        finder.run(progressPresenter);
        // Results are kept for run(), which reads them once the progress task ends.
        matchResult = finder.getDuplicatePairs();
    }

    /**
     * Overrides default run method to open the merge duplicates dialog as well if applicable.
     */
    @Override
    public void run() {
        // A run starts without the result of an earlier one.
        matchResult = null;
        // Runs the progress task through SyncAction before the results are inspected.
        super.run();
        // matchResult stays null if matching did not finish, and then nothing is shown.
        if (matchResult != null) {
            if (matchResult.isEmpty()) {
                if (showNoDuplicatesMessage) {
                    MessageDialog.openInformation(shell, "No duplicate contacts", "No duplicate contacts found.");
                }
            } else {
                // The merge dialog opens on the shared display, not on the given parent shell.
                new MergeDuplicatesDialog(UIUtil.getTheDisplay(), matchResult).open();
            }
        }
    }

    /*
     * @see com.selroria.internal.sync.actions.SyncAction#getProgressTitle()
     */
    @Override
    protected String getProgressTitle() {
        return "Contacts Matching Progress";
    }

    /*
     * @see com.selroria.internal.sync.actions.SyncAction#getErrorTitle()
     */
    @Override
    protected String getErrorTitle() {
        return "Error Matching Contacts";
    }

    /*
     * @see com.selroria.internal.sync.actions.SyncAction#getSuccessMessage()
     */
    @Override
    protected String getSuccessMessage() {
        return "Self match finished";
    }
}
