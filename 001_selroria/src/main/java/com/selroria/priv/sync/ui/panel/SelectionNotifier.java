/*
 * Keeps the selection-change listeners for a ContactSourcesComposite: listeners are added and
 * removed through the inherited registry, and each incoming selection event is wrapped in a
 * SelectionChangedNotifier and handed to notifyListeners, which delivers it.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.common.util.AbstractEventListenerRegistry;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionNotifier
		extends AbstractEventListenerRegistry<ISelectionChangedListener> {

	final ContactSourcesComposite composite;

	SelectionNotifier(final ContactSourcesComposite composite) {
		super();
		this.composite = composite;
	}

	public void addSelectionChangedListener(
			final ISelectionChangedListener listener) {
		this.addListener(listener);
	}

	public void removeSelectionChangedListener(
			final ISelectionChangedListener listener) {
		this.removeListener(listener);
	}

	public void selectionChanged(final SelectionChangedEvent event) {
		// The wrapper carries both this registry and the original event to each listener.
		this.notifyListeners(new SelectionChangedNotifier(this, event));

	}
}
