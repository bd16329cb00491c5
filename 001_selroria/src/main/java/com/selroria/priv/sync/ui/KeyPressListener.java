/*
 * Forwards every key press on the attached control unchanged to the owning CheckableContactPanel's
 * onKeyPressed, which decides what the key does.
 */
package com.selroria.priv.sync.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * React to keypress selection event
 */
class KeyPressListener extends KeyAdapter {

	final CheckableContactPanel owner;

	KeyPressListener(CheckableContactPanel owner) {
		super();
		this.owner = owner;
	}

	/** 
	 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		owner.onKeyPressed(e);
	}
}
