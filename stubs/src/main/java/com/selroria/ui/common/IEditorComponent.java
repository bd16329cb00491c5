// Stands in for the host program's UI framework: an editor component.
package com.selroria.ui.common;

/**
 * A component that edits a value and reports its changes as data changed events.
 */
public interface IEditorComponent {
}
