package com.selroria.internal.sync.actions;

import com.selroria.internal.common.ServiceLocator;
import com.selroria.internal.sync.ImportException;
import com.selroria.internal.sync.SyncTaskFactory;

import com.selroria.settings.ISelroriaSettings;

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
			
			// Local contacts are checked for duplicates beforehand only when the user's preference
			// (the duplicate-check box of the import panel) says so and when importing from at
			// most one source.
			engine.createDefaultImporter().importContacts( task.sources, 
					task.createPresenter(),	
					( (ISelroriaSettings) ServiceLocator.getService( ISelroriaSettings.class.getName() ) )
						.getBoolean( "synchronise.contacts.duplicatecheck" ) &&
					task.sources.size() <= 1, 	/* pre check local contacts for duplicates */
					task.createProgressPresenter( monitor ) );
		}
		catch( ImportException ee ) {
			// Wrapped so the JFace runner hands the import failure back to its caller.
			throw new InvocationTargetException( ee );
		}
	}
}
