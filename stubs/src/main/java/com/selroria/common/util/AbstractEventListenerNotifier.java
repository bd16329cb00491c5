// Stands in for the host program: the callback that delivers one event to each listener.
package com.selroria.common.util;

/**
 * Delivers one event; {@link AbstractEventListenerRegistry#notifyListeners} calls it once per
 * listener.
 */
public abstract class AbstractEventListenerNotifier {

	public AbstractEventListenerNotifier() {
	}

	public abstract void notify(Object listener);
}
