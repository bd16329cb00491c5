/*
 * Notifier that carries one fixed SelectionChangedEvent and hands it to each listener it is
 * applied to. notify casts every object it receives to ISelectionChangedListener, so an object of
 * any other type fails with ClassCastException.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.util.AbstractEventListenerNotifier;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionChangedNotifier extends AbstractEventListenerNotifier {
	final SelectionNotifier owner;
	
	SelectionChangedNotifier(SelectionNotifier notifier, SelectionChangedEvent event) {
		owner = notifier;
		this.event = event;
	}

    public void notifyListener(ISelectionChangedListener selectionchangedlistener)
    {
    	selectionchangedlistener.selectionChanged(event);
    }

    public void notify(Object obj)
    {
        notifyListener((ISelectionChangedListener)obj);
    }

    private final SelectionChangedEvent event;
}
