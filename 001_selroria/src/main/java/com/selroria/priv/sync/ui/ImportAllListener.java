/*
 * Both plain and default selection submit a new FullSyncRunnable to the thread pool, so the UI
 * thread returns at once and each click queues its own run.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.util.ThreadUtil;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Sync all external sources in the thread pool.
 * 
 */
class ImportAllListener implements SelectionListener
{
	final ImportContactsPanel owner;
	
	ImportAllListener( ImportContactsPanel owner ) {
		this.owner = owner;
	}
	public void widgetSelected( SelectionEvent se ) 
	{	
		ThreadUtil.submitToThreadPool( new FullSyncRunnable( this ) );
	}

	public void widgetDefaultSelected( SelectionEvent se ) {
		widgetSelected( se );
	}
}
