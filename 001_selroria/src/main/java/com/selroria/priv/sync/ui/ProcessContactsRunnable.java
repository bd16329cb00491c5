/*
 * Holds a contact collection and a progress presenter until run is called, then passes both to the
 * handler's showMergeDialog.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

class ProcessContactsRunnable implements Runnable {
    private final Collection contacts;
    private final IProgressPresenter progressPresenter;
    final MergeProgressHandler handler; 
    
    ProcessContactsRunnable(MergeProgressHandler handler, Collection contacts, 
            IProgressPresenter presenter) {
        this.handler = handler;
        this.contacts = contacts;
        this.progressPresenter = presenter;
    }

    public void run() {
        handler.showMergeDialog(contacts, progressPresenter);
    }
}
