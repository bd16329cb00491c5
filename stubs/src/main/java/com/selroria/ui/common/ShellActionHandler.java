// Stands in for the host program's UI framework: a menu action run against a shell.
package com.selroria.ui.common;

import org.eclipse.swt.widgets.Shell;

/**
 * An action the program's menu runs with its main window as parent, such as looking for
 * duplicate contacts.
 */
public interface ShellActionHandler {

	void runMatch(Shell parent);
}
