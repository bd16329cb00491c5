/*
 * Key listener that sets the owner's dirty flag on each key release in its widget. Key presses do
 * nothing.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SourceKeyListener extends KeyAdapter
{
    final ContactSourcesComposite owner;
    
    SourceKeyListener(ContactSourcesComposite contactsourcescomposite)
    {
        super();
        owner = contactsourcescomposite;
    }

    public void keyReleased(KeyEvent keyevent)
    {
        owner.dirty = true;
    }
}
