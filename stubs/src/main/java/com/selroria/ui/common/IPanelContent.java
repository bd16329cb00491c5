// Stands in for the host program's UI framework: the content of a panel.
package com.selroria.ui.common;

/**
 * Marks a control as the content of one of the program's panels.
 */
public interface IPanelContent {
}
