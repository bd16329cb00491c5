package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ImportException;
import com.selroria.internal.sync.SyncTaskFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ImportRunnable implements IRunnableWithProgress 
{
	final ContactImporter task;
	ImportRunnable( final ContactImporter task ) {
		this.task = task;
	}

	public void run( IProgressMonitor monitor ) throws InvocationTargetException 
	{
		try	{ 
			// A new engine is built for every run.
			final SyncTaskFactory engine = new SyncTaskFactory();
			
			// Local contacts are checked for duplicates beforehand only when importing from at
			// most one source.
			engine.createDefaultImporter().importContacts( task.sources, 
					task.createPresenter(),	
					task.sources.size() <= 1, 	/* pre check local contacts for duplicates */
					task.createProgressPresenter( monitor ) );
		}
		catch( ImportException ee ) {
			// Wrapped so the JFace runner hands the import failure back to its caller.
			throw new InvocationTargetException( ee );
		}
	}
}
