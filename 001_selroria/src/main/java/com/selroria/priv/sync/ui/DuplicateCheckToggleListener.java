/*
 * Flips the boolean duplicate-check setting each time the attached control is selected, reading it
 * from the owner's settings and writing back its negation.
 */
package com.selroria.priv.sync.ui;

import com.selroria.settings.ISelroriaSettings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the duplicate merge check pref
 */
class DuplicateCheckToggleListener extends SelectionAdapter {

	final ImportContactsPanel owner;

	DuplicateCheckToggleListener(ImportContactsPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		ISelroriaSettings settings = owner.getSelroriaSettings();

		boolean mergeCheck = settings
				.getBoolean("synchronise.contacts.duplicatecheck");

		// Derived from the stored value, not the widget: true becomes false and false becomes
		// true.
		settings.setValue("synchronise.contacts.duplicatecheck",
				!mergeCheck);
	}
}
