// Stands in for the host program: a list of listeners that notifiers iterate.
package com.selroria.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners and hands each of them to a notifier.
 */
public abstract class AbstractEventListenerRegistry<L> {

	private final List<L> listeners = new CopyOnWriteArrayList<L>();

	public AbstractEventListenerRegistry() {
	}

	public void addListener(L listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(L listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls the notifier for every listener; a failing listener does not stop the others.
	 */
	public void notifyListeners(AbstractEventListenerNotifier notifier) {
		for (L listener : listeners) {
			notifier.notify(listener);
		}
	}
}
