package com.selroria.priv.sync.ui.panel;

import com.selroria.priv.sync.ui.SyncView;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Composite to handle progress messages during synchronisation. This uses Forms UI.
 */
public class ProgressComposite extends Composite implements SyncView {

    /*
     * The progress bar.
     */
    ProgressBar progressBar;

    /*
     * Label on which we report errors and/or messages.
     */
    Label taskLabel;

    /*
     * The task which we are currently working on.
     */
    private String currentTask;

    /*
     * Button used for allowing the user to cancel the task in progress.
     */
    Button cancelButton;

    /*
     * Boolean set when the task has been canceled.
     */
    private boolean canceled;

    /*
     * Counter for the numbers of elements already worked upon.
     */
    int workedAmount = 0;

    /*
     * Stores type of task represented by this progress composite.
     */
    private byte taskType;

    /**
     * Layout: the message label is on top, the progress bar sits under it, and the cancel button
     * is right-aligned with the bar, with its bottom at 95% of the height.
     */
    public ProgressComposite(Composite parent) {
        super(parent, SWT.NONE);

        FormToolkit toolkit = UIUtil.getToolkit();
        toolkit.adapt(this);

        setLayout(new FormLayout());

        // Label to hold the information.
        taskLabel = toolkit.createLabel(this, "");

        FormData lfd = new FormData();
        lfd.top = new FormAttachment(0, 0);
        lfd.left = new FormAttachment(0, 10);
        lfd.width = 600;

        taskLabel.setLayoutData(lfd);

        // The progress bar
        progressBar = new ProgressBar(this, SWT.HORIZONTAL);

        FormData pfd = new FormData();
        pfd.top = new FormAttachment(taskLabel, 5);
        pfd.left = new FormAttachment(0, 10);
        pfd.width = 400;

        progressBar.setLayoutData(pfd);

        cancelButton = toolkit.createButton(this, "Cancel", SWT.PUSH);
        // Starts disabled. Enabling is left to other code.
        cancelButton.setEnabled(false);
        cancelButton.addSelectionListener(new CancelSyncListener(this));

        FormData bfd = new FormData();
        bfd.top = new FormAttachment(progressBar, 5);
        bfd.right = new FormAttachment(progressBar, 0, SWT.RIGHT);
        bfd.bottom = new FormAttachment(95);

        cancelButton.setLayoutData(bfd);

        layout(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#setMessage(java.lang.String)
     */
    public void setMessage(String mesg) {
        setLabelText(mesg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#setErrorMessage(java.lang.String)
     */
    public void setErrorMessage(String mesg) {
        updateLabel(mesg, true);
    }

    /*
     * Begin a task.
     */
    public void beginTask(String name, int totalWork) {
        // Widget updates are posted with asyncExec so the SyncView methods can be called from a
        // worker thread. They run later, on the UI thread.
        this.getDisplay().asyncExec(new ProgressMaximumTask(this, totalWork));
        // currentTask is set directly on the calling thread, before the label update is queued.
        this.currentTask = name;
        setLabelText(currentTask);
    }

    /*
     * Done
     * 
     * @see com.selroria.priv.sync.ui.SyncView#done()
     */
    public void done() {
        // Queued before the done task. asyncExec runs runnables in posting order.
        setLabelText(getCompletionMessage());

        this.getDisplay().asyncExec(new ProgressFinishTask(this));
    }

    /*
     * Get the completion message for this progress pane based on the type of task committed.
     * 
     * @return The completion message.
     */
    private String getCompletionMessage() {
        String toReturn;

        // taskType 1 gives the import message and 2 the export message. Any other value, including
        // the default 0, gives an empty label.
        switch (taskType) {
        case 1:
            toReturn = "Importing finished.";
            break;

        case 2:
            toReturn = "Exporting finished.";
            break;

        default:
            toReturn = "";
            break;
        }

        return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#internalWorked(double)
     */
    public void internalWorked(double work) {
    }

    /*
     * Test whether the user canceled the task
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * @param canceled
     *            The canceled to set.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#setTaskName(java.lang.String)
     */
    public void setTaskName(String name) {
        this.currentTask = name;
        setLabelText(currentTask);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#subTask(java.lang.String)
     */
    public void subTask(String name) {
        setLabelText(currentTask + " - " + name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#worked(int)
     */
    public void worked(int work) {
        // Accumulated on the calling thread. ProgressSelectionTask reads the running total later, on
        // the UI thread.
        workedAmount += work;
        getDisplay().asyncExec(new ProgressSelectionTask(this));
    }

    /*
     * Set the label text for this progress composite, and report it as a non-error message.
     * 
     * @param text
     *            The message.
     */
    private void setLabelText(String text) {
        updateLabel(text, false);
    }

    /*
     * Update the label with which we convey information to the user.
     * 
     * @param mesg
     *            The message to present.
     */
    private void updateLabel(final String mesg, boolean isError) {
        // Post this update
        getDisplay().asyncExec(new TaskLabelUpdater(this,
                mesg));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#reset(java.lang.String)
     */
    public void reset(String description) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#reset()
     */
    public void reset() {
        getDisplay().asyncExec(new ResetProgressTask(this));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selroria.priv.sync.ui.SyncView#complete()
     */
    public void complete() {
        // By default do nothing.
    }

    /**
     * Set the type of task for which this progress composite is set up to report.
     * 
     * @param taskType
     *            The taskType to set.
     */
    public void setState(byte taskType) {
        this.taskType = taskType;
    }

}
