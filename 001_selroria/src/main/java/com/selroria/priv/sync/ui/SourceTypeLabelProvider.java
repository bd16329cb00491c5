/*
 * Supplies the list text and icons for entries that are either ContactSourceType objects or plain
 * strings. A type shows its label and the icon looked up by its icon name. A string shows itself
 * with no image. Any other element gets empty text and no image. No listeners are kept, so
 * registration and disposal do nothing.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.ContactSourceType;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

class SourceTypeLabelProvider implements ILabelProvider
{
    final SyncSourceListPanel syncPanel;

    SourceTypeLabelProvider(SyncSourceListPanel syncPanel)
    {
        this.syncPanel = syncPanel;
    }

    @Override
    public Image getImage(Object element)
    {
        Image image = null;

        if (element instanceof ContactSourceType)
        {
            ContactSourceType type = (ContactSourceType) element;

            // A type without an icon name gets a null image, and its entry shows text only.
            if (type.getIconName() != null)
                image = ImageUtil.getIcon(type.getIconName());
        }

        return image;
    }

    @Override
    public String getText(Object element)
    {
        String text = "";

        if (element instanceof ContactSourceType)
            text = ((ContactSourceType) element).getLabel();
        else if (element instanceof String)
            text = (String) element;

        return text;
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false means no property change ever forces an entry to be relabelled.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }
}
