/*
 * When run, lays out the given ImportContactsPanel again with the changed flag true.
 */
package com.selroria.priv.sync.ui;

/** Lays out the panel again.
 * 
 */
class LayoutPanelRunnable implements Runnable
{
	final ImportContactsPanel owner;
	LayoutPanelRunnable( final ImportContactsPanel origin ) {
		this.owner = origin;
	}
	public void run() {
		owner.layout( true );
	}
}
