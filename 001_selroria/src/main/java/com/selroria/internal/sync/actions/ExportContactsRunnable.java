/*
 * Exports contacts to the owner's single source. It builds an exporter from a fresh
 * SyncTaskFactory, narrows it to the owner's selected contacts when there are any, and runs it
 * against the given monitor.
 */
package com.selroria.internal.sync.actions;

import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.ContactExporter;
import com.selroria.internal.sync.SyncTaskFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ExportContactsRunnable implements IRunnableWithProgress {
	final ExportContactsAction owner;

	ExportContactsRunnable(ExportContactsAction owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
		    SyncTaskFactory engine = new SyncTaskFactory();
		    ContactExporter exportTask = engine.createExporter(owner.source);
		    // With a null selection the export task keeps its own default set of contacts.
		    if (owner.selectedContacts != null) {
		        exportTask.setContacts(owner.selectedContacts);
		    }
			// The monitor is handed over as is, and this runnable begins no task of its own.
			exportTask.run(ProgressPresenters.forMonitor(monitor));
		} catch (ExportException e) {
		    // Wrapped so SyncAction.run can unwrap and report the export failure.
		    throw new InvocationTargetException(e);
		}
	}
}
