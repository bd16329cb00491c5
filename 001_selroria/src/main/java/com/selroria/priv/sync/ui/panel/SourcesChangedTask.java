package com.selroria.priv.sync.ui.panel;

/**
 * Runs a source change on the UI thread: the tree is reloaded and the combo goes back to its
 * prompt.
 */
class SourcesChangedTask implements Runnable {
    final ContactSourcesComposite owner;

    SourcesChangedTask(ContactSourcesComposite within) {
        owner = within;
    }

    public void run() {
        // A queued task may run after the composite is gone, so disposal is checked first.
        if (!owner.isDisposed()) {
            owner.sourcesChanged();
        }
    }
}
