// Stands in for the host program's UI framework: a screen that can be refreshed.
package com.selroria.ui.common;

/**
 * A screen part that brings itself up to date on request (see {@link UIRegistry#refreshAll()}).
 */
public interface Refreshable {

	void refresh();
}
