package com.selroria.priv.sync.ui.resolve;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the resolve panel's bold font when the panel is disposed.
 */
class BoldFontDisposeListener implements DisposeListener {
	final ResolvePanel owner;

	BoldFontDisposeListener(ResolvePanel owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent e) {
		// Null when the bold font was never made. SWT does not free fonts on its own.
		if(owner.boldFont!=null)
			owner.boldFont.dispose();
	}
}
