/*
 * Supplies text-only labels for contact sources through the JFace ILabelProvider contract.
 */
package com.selroria.priv.sync.ui.panel;

import com.selroria.internal.sync.ExternalContactSource;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Labels ExternalContactSource elements by name. Any other element gets an empty string, and no element gets
 * an image.
 */
class SourceNameLabelProvider implements ILabelProvider {

    final ContactSourcesComposite owner;

    SourceNameLabelProvider(ContactSourcesComposite within) {
        owner = within;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element) {
        return null;
    }

    public String getText(Object element) {
        String toReturn = "";
        if (element instanceof ExternalContactSource) {
            // A source whose getName returns null yields null here, not the empty string.
            toReturn = ((ExternalContactSource) element).getName();
        }
        return toReturn;
    }

    /**
     * Listeners are not kept, so no label change events are ever sent.
     */
    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    /**
     * Returning true for every property tells a viewer that any property change may alter the
     * label, so updates naming properties always relabel.
     */
    public boolean isLabelProperty(Object element, String property) {
        return true;
    }

    public void removeListener(ILabelProviderListener listener) {
    }
}
