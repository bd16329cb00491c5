/*
 * On each filter matcher change, refreshes the owner's table on the UI thread and clears the
 * current selection.
 */
package com.selroria.priv.sync.ui;

import ca.odell.glazedlists.matchers.MatcherEditor;

class MatcherChangeListener implements MatcherEditor.Listener {
    final ContactTableContentProvider owner;

    MatcherChangeListener(ContactTableContentProvider owner) {
        this.owner = owner;
    }

    public void changedMatcher(MatcherEditor.Event event) {
        this.owner.refreshOnUiThread(true);
        this.owner.viewer.setSelection(null);
    }
}
