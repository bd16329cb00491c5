/*
 * Labels a merge-contact pair as the external contact's personal identifier, an arrow, then the
 * internal contact's identifier; any other element gets LabelProvider's default text.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.MergeContact;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for contact pairs.
 * 
 */
public class PairLabelProvider extends LabelProvider
{
   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
    */
   @Override
   public String getText(Object element)
   {
      if (element instanceof MergeContact)
      {
         MergeContact pair = (MergeContact)element;
         // Example: external identifier X and internal identifier Y give "X --> Y".
         StringBuffer buffer = new StringBuffer(String.valueOf(pair.getExternalContact().getPersonalIdentifier()));
         buffer.append(" --> ").append(pair.getInternalContact().getPersonalIdentifier()); //$NON-NLS-1$
         return buffer.toString();
      }
      return super.getText(element);
   }
}
