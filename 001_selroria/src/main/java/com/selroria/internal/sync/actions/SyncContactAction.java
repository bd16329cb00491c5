package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;

import java.util.Collections;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs an import followed by an export to the same source.
 */
public class SyncContactAction extends ContactImporter {

	final ExternalContactSource source;

	/**
	 * Provide the task to run and the shell to use as parent for dialogs.
	 */
	public SyncContactAction(Shell shell,ExternalContactSource source) {
		super(shell, Collections.singletonList(source));
		this.source = source;
	}
	
	protected IRunnableWithProgress createRunnable() {
	    // The import runnable from ContactImporter becomes the first step of the combined sync.
		return new SyncContactsRunnable(this, super.createRunnable());
	}

	protected String getProgressTitle() {
		return "Contact Synchronization Progress";
	}
}
