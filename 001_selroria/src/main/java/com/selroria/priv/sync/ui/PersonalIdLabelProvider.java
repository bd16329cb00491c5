/*
 * Labels a sync row with its contact's personal identifier; elements must be SyncRow, since the
 * cast fails otherwise.
 */
package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.SyncRow;

import org.eclipse.jface.viewers.LabelProvider;

class PersonalIdLabelProvider extends LabelProvider
{

   /* (non-Javadoc)
    * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
    */
   @Override
   public String getText(Object element)
   {
      SyncRow row = (SyncRow)element;
      return row.getContact().getPersonalIdentifier();
   }

}
