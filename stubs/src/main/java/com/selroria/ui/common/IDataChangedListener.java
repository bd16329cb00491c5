// Stands in for the host program's UI framework: a listener for editor data changes.
package com.selroria.ui.common;

/**
 * Listens for changes of the data an editor component holds.
 */
public interface IDataChangedListener {

	void dataChanged(IDataChangedEvent event);
}
