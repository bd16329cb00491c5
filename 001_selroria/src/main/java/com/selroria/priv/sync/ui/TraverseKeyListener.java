/*
 * Keeps Tab and Shift+Tab inside the panel's table. When a row exists in that direction, it
 * cancels focus traversal and posts an arrow key to move the selection; otherwise focus leaves
 * normally.
 */
package com.selroria.priv.sync.ui;

import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Event;

class TraverseKeyListener implements TraverseListener {
    final CheckableContactPanel panel;

    TraverseKeyListener(CheckableContactPanel panel) {
        this.panel = panel;
    }

    public void keyTraversed(TraverseEvent e) {
        switch (e.detail) {
            case SWT.TRAVERSE_TAB_PREVIOUS: {
                if (this.panel.canSelectPrevious()) {
                    // Setting detail to TRAVERSE_NONE cancels the focus traversal so Tab moves within the
                    // table rather than out of it.
                    e.detail = SWT.TRAVERSE_NONE;

                    // The synthetic KeyDown is queued on the display, so the table handles it
                    // after this traversal event, as if the user had pressed Up.
                    Event event = new Event();
                    event.type = SWT.KeyDown;
                    event.keyCode = SWT.ARROW_UP;
                    UIUtil.getTheDisplay().post(event);
                    this.panel.checkedFlag = true;
                }
                break;
            }
            // Mirrors the case above: Down when a next row exists, otherwise Tab moves focus out
            // of the table.
            case SWT.TRAVERSE_TAB_NEXT: {
                if (this.panel.canSelectNext()) {
                    e.detail = SWT.TRAVERSE_NONE;

                    Event event = new Event();
                    event.type = SWT.KeyDown;
                    event.keyCode = SWT.ARROW_DOWN;
                    UIUtil.getTheDisplay().post(event);
                    this.panel.checkedFlag = true;
                }
                break;
            }
        }
    }
}
