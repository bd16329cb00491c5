package com.selroria.priv.sync.ui.panel;

import com.selroria.ui.common.util.UIUtil;

import java.util.TimerTask;

/**
 * Periodic check. A refresh is queued only when the contents stayed unchanged for a whole timer
 * period; otherwise the dirty flag is cleared and the check runs again one period later.
 */
class RefreshTimerTask extends TimerTask {
    final ContactSourcesComposite owner;

    RefreshTimerTask(ContactSourcesComposite within) {
        owner = within;
    }

    public void run() {
        if (owner.dirty) {
            // There have been changes to the contents since our last update, so look again later.
            owner.dirty = false;
            owner.timer.schedule(new RefreshTimerTask(owner), ContactSourcesComposite.SCHEDULE_DELAY_MS);
        }
        else {
            // The contents has not changed so we need to perform a refresh.
            UIUtil.getTheDisplay().asyncExec(new ComboUpdateTask(this));
        }
    }
}
