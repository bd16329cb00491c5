/*
 * Checks every entry of the owning panel on each selection of the attached control; it only ever
 * passes true, so it never clears the checks.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Checks all entries of the list.
 */
class SelectAllListener extends SelectionAdapter {

	final CheckableContactPanel owner;

	SelectAllListener(CheckableContactPanel owner) {
		super();
		this.owner = owner;
	}

	/** 
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		owner.setAllChecked(true);
	}
}
