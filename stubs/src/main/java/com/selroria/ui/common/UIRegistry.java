// Stands in for the host program's UI framework: the registry of live screen parts.
package com.selroria.ui.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Widget;

/**
 * Screen parts register here so the program can refresh them all at once, for instance after a
 * change to the contact store.
 */
public final class UIRegistry {

	private static final List<Object> registered = new ArrayList<Object>();

	private UIRegistry() {
	}

	public static synchronized void register(Object part) {
		registered.add(part);
	}

	/**
	 * Refreshes every registered {@link Refreshable} that is still alive, and forgets the disposed
	 * ones. Called off the UI thread: a refresh may take long and reaches its widgets through the
	 * display.
	 */
	public static void refreshAll() {
		List<Object> parts;
		synchronized (UIRegistry.class) {
			registered.removeIf(part -> part instanceof Widget && ((Widget)part).isDisposed());
			parts = new ArrayList<Object>(registered);
		}
		for (Object part : parts) {
			if (part instanceof Refreshable) {
				((Refreshable)part).refresh();
			}
		}
	}
}
