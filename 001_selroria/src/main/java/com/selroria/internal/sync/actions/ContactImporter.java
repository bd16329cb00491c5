/*
 * Action that imports contacts from one or more external sources. It runs in dialog mode when
 * built with a shell, or in monitor mode when built with a ProgressMonitor. SyncAction.run drives
 * it by calling createRunnable and running the result. createProgressPresenter hands out
 * per-source progress presenters and uses the progressMonitors map when one was supplied.
 */
package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.NullSyncPresenter;
import com.selroria.internal.sync.ProgressPresenterFactory;
import com.selroria.internal.sync.SyncCallback;
import com.selroria.priv.sync.ui.MergeProgressHandler;
import com.selroria.ui.common.util.UIUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Imports the contact data from an external source into the contact database.
 */
public class ContactImporter extends SyncAction {

	protected final Collection sources;
	/**
	 * Maps each source to the monitor its progress goes to. It is null for the shell constructor,
	 * and then every source reports on the whole monitor given to createProgressPresenter.
	 */
	private final Map progressMonitors;

	/**
	 * Provide the task to run and the shell to use as parent for dialogs.
	 */
	public ContactImporter(Shell shell,Collection sources) {
		super("Import", shell);
		this.sources = sources;
		this.progressMonitors = null;
	}
	
	public ContactImporter(ExternalContactSource source,ProgressMonitor progressMonitor) {
	    super("Import", progressMonitor);
	    this.sources = Collections.singletonList(source);
	    this.progressMonitors = new HashMap();
	    // The single source gets a sub-monitor worth one unit of the caller's monitor.
	    this.progressMonitors.put(source, new SubProgressMonitor(progressMonitor, 1));
	}
    
    public ContactImporter(Collection sources, ProgressMonitor monitor, Map subMonitors) {
        super("Import", monitor);
        this.sources = sources;
        this.progressMonitors = subMonitors;
        
    }
	
	protected IRunnableWithProgress createRunnable() {
		return new ImportRunnable(this);
	}

	final ProgressPresenterFactory createProgressPresenter(
            IProgressMonitor monitor) {
        // With no monitor at all it falls back to NullSyncPresenter.
        return monitor == null
            ? new NullSyncPresenter()
            : new SubProgressContactPresenterFactory(monitor, progressMonitors);
    }

    protected String getProgressTitle() {
		return "Contact Import Progress";
	}

	protected String getErrorTitle() {
		return "Error Importing Contacts";
	}

    protected SyncCallback createPresenter() {
        return new MergeProgressHandler(getDisplay());
    }
    
    protected Display getDisplay() {
        // In monitor mode the shell is null, so the display comes from UIUtil instead.
        return shell == null ? UIUtil.getTheDisplay() : shell.getDisplay();
    }

    protected String getSuccessMessage() {
        return "Import finished";
    }

}
