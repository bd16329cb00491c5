/*
 * Runs a two-pass synchronisation over the owner's sources. The first pass merges every source
 * that can import. The second exports every source that can export, unless its merge failure was
 * absorbed by the owner's exception handler. Both passes share one SyncTaskFactory, one
 * SyncResultHandler and the handled set, and the merge pass finishes before any export starts.
 */
package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.ExternalContactSource;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.ContactExporter;
import com.selroria.internal.sync.SyncTaskFactory;
import com.selroria.core.progress.ProgressPresenters;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class SyncAllRunnable implements IRunnableWithProgress {
	final SynchronizeAllAction owner;

	SyncAllRunnable(SynchronizeAllAction owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		if (owner.sources == null || owner.sources.length == 0) {
		    if (SynchronizeAllAction.logger.isDebugEnabled()) {
		        SynchronizeAllAction.logger.debug("CHECKME: No selected ext sources for sync all.");
		    }
			// An empty or null source array returns before beginTask, so the monitor is never
			// started or finished.
			return;
		}
	
		if (monitor == null) {
		    monitor = new NullProgressMonitor();
		}
        // Each source gets one unit per pass, either as a one-unit sub-monitor or as worked(1)
        // when skipped, so the total is twice the source count. For example, 3 sources give a task
        // of 6 units.
        monitor.beginTask("Synchronizing contacts with " + owner.sources.length
                + " external contact sources.", owner.sources.length * 2);
		try {
    		// Shared by every merge. With false it shows nothing when a merge finds no conflicts,
    		// and it opens the interactive dialog otherwise.
    		SyncResultHandler resultHandler = new SyncResultHandler(owner.shell, false);

    		SyncTaskFactory syncEngine = new SyncTaskFactory();
    		
    		Set handled = new HashSet();
    		ExternalContactSource[] sourceArray = owner.sources;
            for (int i = 0, l = sourceArray.length; i < l; i++) {
                ExternalContactSource source = sourceArray[i];
                if (source == null) {
                    monitor.worked(1);
                    continue;
                }
                if (!source.canImport()) {
                    monitor.worked(1);
                    continue;
                }
                try {                        
                    syncEngine.createMerger(source).execute(ProgressPresenters.forMonitor(new SubProgressMonitor(monitor, 1)), resultHandler);
                } catch (MergeException e) {
                    SynchronizeAllAction.logger.error("Error", e);
                    // A merge error the handler accepts is recorded so the export pass skips that
                    // source. Otherwise the whole run stops with the error wrapped.
                    if (owner.exceptionHandler != null && owner.exceptionHandler.handleMergeException(e)) {
                        handled.add(source);
                        continue;
                    }
                    throw new InvocationTargetException(e);
                }
            }
            sourceArray = owner.sources;
            for (int i = 0, l = sourceArray.length; i < l; i++) {
                ExternalContactSource source = sourceArray[i];
                if (source == null) {
                    monitor.worked(1);
                    continue;
                }
                // A source whose merge failed but was handled gets no export.
                if (handled.contains(source)) {
                    monitor.worked(1);
                    continue;
                }
                if (!source.canExport()) {
                    monitor.worked(1);
                    continue;
                }
                try {                        
                    ContactExporter exportTask = syncEngine.createExporter(source);
                    exportTask.run(ProgressPresenters.forMonitor(new SubProgressMonitor(monitor, 1)));
                } catch (ExportException e) {
                    SynchronizeAllAction.logger.error("Error", e);
                    // A handled export error just moves on to the next source, while an unhandled
                    // one ends the run.
                    if (owner.exceptionHandler != null && owner.exceptionHandler.handleExportException(e)) {                        
                        continue;
                    }
                    throw new InvocationTargetException(e);
                }
            }
		} finally {
		    // Runs both on success and when an exception is thrown, so a begun task is finished
		    // either way.
		    monitor.done();
		}
	}
}
