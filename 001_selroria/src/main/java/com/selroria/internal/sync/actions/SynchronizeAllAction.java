/*
 * A UI action that synchronises with a set of external contact sources. It stores the sources and
 * an optional exception handler, and SyncAction's hooks supply the runnable, the progress title,
 * the error title and the success message.
 */
package com.selroria.internal.sync.actions;

import com.selroria.internal.sync.ExternalContactSource;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SynchronizeAllAction extends SyncAction 
{
	final ExternalContactSource[] sources;
	final ExceptionHandler exceptionHandler;
	
	public SynchronizeAllAction( Shell shell, ExternalContactSource[] sources )
	{
		// Delegates with no exception handler.
		this( shell, sources, null );
	}
	
	public SynchronizeAllAction( Shell shell, ExternalContactSource[] sources, ExceptionHandler exceptionHandler ) {
		super( "Synchronize All", shell );
		setToolTipText( "Synchronize with all/selected external contact sources" );
		this.sources = sources;
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * Each run gets a new SyncAllRunnable, which is handed this action and can reach sources and
	 * exceptionHandler through their package-visible fields.
	 */
	@Override
	protected IRunnableWithProgress createRunnable() {
		return new SyncAllRunnable( this );
	}

	@Override
	protected String getProgressTitle() {
		return "Synchronize All Contact Sources Progress";
	}	
	@Override
	protected String getErrorTitle() {
		return "Error Synchronizing All Contact Sources";
	}
	@Override
	protected String getSuccessMessage()
	{
		return "Sync finished";
	}
}
