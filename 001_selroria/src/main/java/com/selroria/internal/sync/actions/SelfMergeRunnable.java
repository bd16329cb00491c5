/*
 * Runs one merge task built from all of the owner's merge requests and reports its progress on the
 * given monitor.
 */
package com.selroria.internal.sync.actions;

import com.selroria.core.progress.ProgressPresenters;
import com.selroria.internal.sync.MergeException;
import com.selroria.internal.sync.SyncTaskFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class SelfMergeRunnable implements IRunnableWithProgress {
    final MergeAction owner;

	SelfMergeRunnable(MergeAction owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// No requests means nothing to do, so it returns without touching the monitor.
		if (owner.requests == null || owner.requests.length == 0) {
		    if (MergeAction.logger.isDebugEnabled()) {
		        MergeAction.logger.debug("CHECKME: No tasks for self merge.");
		    }
			return;
		}
	
		try {                        
			new SyncTaskFactory().createMergeTask(owner.requests).run(ProgressPresenters.forMonitor(monitor));
		} catch (MergeException e) {
			// Wrapped so SyncAction.run can unwrap it, classify it and report it.
			throw new InvocationTargetException(e);
		}
	}
}
