/*
 * Mouse listener for the source combo. Pressing clears the owner's remembered source, so releasing
 * re-runs onSourceComboSelected and acts even when the same entry is picked again.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ComboMouseListener extends MouseAdapter
{
    final ContactSourcesComposite owner;
    
    public void mouseUp(MouseEvent mouseevent)
    {   
        owner.onSourceComboSelected();
    }

    public void mouseDown(MouseEvent mouseevent)
    {   
        owner.selectedSource = null;
    }

    ComboMouseListener(ContactSourcesComposite contactsourcescomposite)
    {
        super();
        owner = contactsourcescomposite;
    }
}
