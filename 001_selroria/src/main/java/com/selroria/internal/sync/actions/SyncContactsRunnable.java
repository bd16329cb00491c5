/*
 * Synchronises one source in two steps on a two-unit task. The import runnable from
 * ContactImporter runs on the first unit, then an exporter for the same source runs on the second.
 */
package com.selroria.internal.sync.actions;

import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.ContactExporter;
import com.selroria.internal.sync.SyncTaskFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class SyncContactsRunnable implements IRunnableWithProgress {
	final SyncContactAction owner;
	private final IRunnableWithProgress importRunnable;

	SyncContactsRunnable(SyncContactAction owner, IRunnableWithProgress importRunnable) {
		this.owner = owner;
		this.importRunnable = importRunnable;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// A null monitor is replaced so that beginTask and done can be called.
		if (monitor == null) {
		    monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Synchronizing contacts with " + owner.source.getName(),
		        2);
		try {
		    // Any exception from the import propagates at once, so the export is skipped when the
		    // import fails.
		    importRunnable.run(new SubProgressMonitor(monitor, 1));
		     
		    try {
			    SyncTaskFactory engine = new SyncTaskFactory();
			    ContactExporter exportTask = engine.createExporter(owner.source);
			    exportTask.run(ProgressPresenters.forMonitor(new SubProgressMonitor(monitor, 1)));
		    } catch (ExportException e) {
		        // Wrapped so SyncAction.run can unwrap and report the export failure.
		        throw new InvocationTargetException(e);
		    }
		} finally {
		    monitor.done();
		}
	}
}
