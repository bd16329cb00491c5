/*
 * Bridges a JFace progress run to ContactMatchDialog: it wraps the monitor in an
 * IProgressPresenter and calls runMatching, which leaves the duplicate pairs on the owner for its
 * run method to read afterwards.
 */
package com.selroria.sync.ui;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.progress.ProgressPresenterFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs the matching process.
 * 
 *
 */
class MatchProgressRunnable implements IRunnableWithProgress {
    /** The action whose matching is run. */
    final ContactMatchDialog owner;
    
    MatchProgressRunnable(ContactMatchDialog owner) { this.owner = owner;}
    
    public void run(IProgressMonitor monitor) {
        IProgressPresenter progressPresenter = ProgressPresenterFactory.create(monitor);
        owner.runMatching(progressPresenter);
    }
}
