package com.selroria.priv.sync.ui.panel;

import org.eclipse.jface.viewers.LabelProvider;

class SourceLabelProvider extends LabelProvider
{

    @Override
    public String getText(Object obj)
    {
        // Only SourceLabel values get text; other objects get null.
        if(obj instanceof SourceLabel)
            return ((SourceLabel)obj).getLabel();
        else
            return null;
    }

    final SyncPanel panel;

    SourceLabelProvider(SyncPanel syncpanel)
    {

        panel = syncpanel;
    }
}
