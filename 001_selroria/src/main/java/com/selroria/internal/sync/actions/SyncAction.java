/*
 * Base action that runs a subclass's runnable in one of three modes: against a given
 * ProgressMonitor, in a ProgressMonitorDialog over the shell, or against a NullProgressMonitor
 * when neither is set. Subclasses supply the runnable and the titles and messages. A failure
 * arrives as an InvocationTargetException and is kept in syncException. It is then reported in a
 * dialog or on the monitor, except for a cancellation, which is only logged.
 */
package com.selroria.internal.sync.actions;

import com.selroria.sync.SyncException;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Super class for sync (one direction), merge (two direction) and sync all
 * actions.
 */
public abstract class SyncAction extends Action {

    protected final static Logger logger = Logger.getLogger(SyncAction.class);

    protected final Shell shell;

    protected final ProgressMonitor progressMonitor;
    
    /**
     * Set when a run fails; each run starts without it.
     */
    protected SyncException syncException = null;

    /**
     * Provides the shell to use in dialogs.
     */
    public SyncAction(String label, Shell shell) {
        super(label);
        this.shell = shell;
        this.progressMonitor = null;
    }

    /**
     * Provides the progress monitor that is used while synchronization instead
     * of a dialog.
     */
    public SyncAction(String label, ProgressMonitor progressMonitor) {
        super(label);
        this.shell = null;
        this.progressMonitor = progressMonitor;
    }
    
    protected abstract IRunnableWithProgress createRunnable();

    protected abstract String getProgressTitle();

    protected abstract String getErrorTitle();

    protected abstract String getSuccessMessage();
    
    /**
     * True only after a run that failed through an InvocationTargetException; an interruption
     * leaves it false.
     */
    public boolean hasError() {
        if (syncException != null) {
            return true;
        }
        return false;
    }
    
    public SyncException getException() {
        return syncException;
    }

    public void run() {
        // Cleared first so an error from an earlier run is not reported for this one.
        syncException = null;
        IRunnableWithProgress runnable = createRunnable();

        try {
            // A given monitor takes priority. With neither a monitor nor a shell, the work runs
            // against a NullProgressMonitor and no progress shows.
            if (progressMonitor != null) {
                runnable.run(progressMonitor);
            } else if (shell == null) {
                runnable.run(new NullProgressMonitor());
            } else {
                ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
                        shell);
                // The dialog is opened before run so its shell exists for the title. run(true,
                // true, ...) runs the task on a separate thread and lets the user cancel it.
                progressDialog.open();
                Shell dialogShell = progressDialog.getShell();
                dialogShell.setText(getProgressTitle());
                dialogShell.update();
                progressDialog.run(true, true, runnable);
            }
            // The success message is written only in monitor mode; dialog mode shows nothing on
            // success.
            if (progressMonitor != null) {
                progressMonitor.setMessage(getSuccessMessage());
            }
        } catch (InvocationTargetException e) {
            try {
                // A SyncException cause is read for its error code; any other cause ends in the
                // ClassCastException handler.
                syncException = (SyncException) e.getCause();
                // A cancellation is matched on the error code, ignoring case, and is not treated
                // as an error. It gets no error log and no dialog, only the monitor's error text
                // when a monitor exists.
                if ("sync.operation.cancelled".equalsIgnoreCase(syncException.getErrorCode())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(getProgressTitle()
                                + ": " + syncException.getMessage());
                    }
                    if (progressMonitor != null) {
                        progressMonitor.setErrorMessage(syncException.getMessage());
                    }
                 } else {
                     logger.error(getErrorTitle(), syncException);
                     // The shell is checked first, so in dialog mode the error shows in a dialog
                     // and never on a monitor.
                     if (shell != null) {
                         MessageDialog.openError(shell, getErrorTitle(), syncException.getMessage());
                     } else if (progressMonitor != null) {
                         progressMonitor
                             .setErrorMessage(syncException.getMessage());
                     }
                 }                 
            } catch (ClassCastException cce) {
                // Any other cause is reported as an error too, under its own text, and kept as the
                // run's error.
                syncException = new SyncException("sync.error", e.getCause());
                logger.error(getErrorTitle(), e.getCause());
                if (shell != null) {
                    MessageDialog.openError(shell, getErrorTitle(), String.valueOf(e.getCause()));
                } else if (progressMonitor != null) {
                    progressMonitor.setErrorMessage(String.valueOf(e.getCause()));
                }
            }
        } catch (InterruptedException e) {
            // An interruption is only logged at debug level. syncException stays null, so hasError
            // reports false.
            if (logger.isDebugEnabled()) {
                logger.debug("SyncAction interreputed", e);
            }
        }
    }
}
