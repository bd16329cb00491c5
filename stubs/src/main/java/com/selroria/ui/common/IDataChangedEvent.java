// Stands in for the host program's UI framework: the news that an editor's data changed.
package com.selroria.ui.common;

/**
 * Tells that the data in an editor component changed.
 */
public interface IDataChangedEvent {

	/** The value the editor now holds. */
	Object getCurrentValue();

	/** The editor the change came from. */
	IEditorComponent getSource();

	void setSource(IEditorComponent editorComponent);
}
