/*
 * Label provider that turns FacetLabel elements into the text from their getLabel() method, for
 * the SyncPanel it is built with.
 */
package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.LabelProvider;

class FacetLabelProvider extends LabelProvider
{

    @Override
    public String getText(Object obj)
    {
        // Only FacetLabel values get text; other objects get null.
        if(obj instanceof FacetLabel)
            return ((FacetLabel)obj).getLabel();
        else
            return null;
    }

    final SyncPanel panel;

    FacetLabelProvider(SyncPanel syncpanel)
    {

        panel = syncpanel;
    }
}
