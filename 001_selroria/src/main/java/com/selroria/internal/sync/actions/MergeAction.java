package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.MergeRequest;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to perform self merge and show results.
 */
public class MergeAction extends SyncAction {

	/**
	 * Read directly by SelfMergeRunnable, which treats null or an empty array as nothing to do.
	 */
	final MergeRequest[] requests;

	/**
	 * Provide the task to run and the shell to use as parent for dialogs.
	 */
	public MergeAction(Shell shell, MergeRequest request) {
	    // Even a null request becomes a one-element array, so the runnable's empty check does not
	    // catch it.
	    this(shell, new MergeRequest[] {request});
	}
	
	/**
	 * Provide the tasks to run and the shell to use as parent for dialogs.
	 */
	public MergeAction(Shell shell, MergeRequest[] requests) {
		super("Merge Contacts", shell);
		setToolTipText("Merge Norvale contacts");
		this.requests = requests;
	}
	
	protected IRunnableWithProgress createRunnable() {
	    return new SelfMergeRunnable(this);
	}

	protected String getProgressTitle() {
		return "Contacts Merging Progress";
	}

	protected String getErrorTitle() {
		return "Error Merging Contacts";
	}

	protected String getSuccessMessage() {
		return "Self merge finished";
	}
}
