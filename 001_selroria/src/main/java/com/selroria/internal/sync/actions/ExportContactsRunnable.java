package com.selroria.internal.sync.actions;

import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.ExportException;
import com.selroria.internal.sync.SyncEngine;
import com.selroria.internal.sync.SyncExportTask;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ExportContactsRunnable implements IRunnableWithProgress {
	final ContactMergeTask owner;

	ExportContactsRunnable(ContactMergeTask owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
		    SyncEngine engine = new SyncEngine();
		    SyncExportTask exportTask = engine.createExportTask(owner.source);
		    // With a null selection the export task keeps its own default set of sources.
		    if (owner.selectedSources != null) {
		        exportTask.setSelectedSources(owner.selectedSources);
		    }
			exportTask.run(ProgressPresenters.forMonitor(monitor));
		} catch (ExportException e) {
		    // Wrapped so SyncAction.run can report it through getCause.
		    throw new InvocationTargetException(e);
		}
	}
}
