/*
 * Check-state listener that also takes bulk changes, where a whole viewer's checks are replaced at
 * once.
 */
package com.selroria.priv.sync.ui.resolve;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;

public interface CheckSynchronizeListener extends ICheckStateListener {

	public void synchronizeChecks(CheckboxTableViewer viewer);

}
