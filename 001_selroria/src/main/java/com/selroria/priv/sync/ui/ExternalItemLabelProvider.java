/*
 * Supplies the two columns of a table of external contact items: column 0 shows an icon looked up
 * in the contact field registry by the item's type, and column 1 shows the item's display value as
 * a single shortened line. Elements of any other type, and any other column, get no image and
 * empty text.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.util.StringUtil;
import com.selroria.core.contact.contactfield.ContactFieldRegistryException;
import com.selroria.core.contact.contactfield.impl.ContactFieldRegistry;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.sync.IExternalContactItem;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The Class ExternalItemLabelProvider.
 */
class ExternalItemLabelProvider extends LabelProvider implements ITableLabelProvider
{
   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.
    * Object, int)
    */
   public Image getColumnImage(Object element, int columnIndex)
   {
      Image image = null;
      if (element instanceof IExternalContactItem)
      {
         IExternalContactItem item = (IExternalContactItem)element;
         switch (columnIndex)
         {
            case 0:
            {
               IContactField facet = null;
               String id = item.getItemType();
               try
               {
                  // Looks up the field whose id is the item type; a null result leaves the column
                  // without an icon.
                  facet = ContactFieldRegistry.getInstance().getField(id);
                  if (facet != null)
                  {
                     image = ImageUtil.getItemIcon(facet);
                  }
               }
               catch (ContactFieldRegistryException e)
               {
                  // A registry failure is only logged, so the row still renders, just without an
                  // icon.
                  ContactImportDialog.logger.error("Unable to find facet '" + id + "', " + e); //$NON-NLS-1$//$NON-NLS-2$
               }
            }
         }
      }
      return image;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang .Object, int)
    */
   public String getColumnText(Object element, int columnIndex)
   {
      // Empty text is the default for non-item elements and for every column except 1.
      String result = ""; //$NON-NLS-1$
      if (element instanceof IExternalContactItem)
      {
         switch (columnIndex)
         {
            case 1:
               // Newlines in the display value are substituted first so a multi-line value fits
               // one table row; the result is then shortened by truncateWithEllipsis with a limit
               // of 50.
               result = StringUtil.substituteNewlines(((IExternalContactItem)element).getItemValue().getDisplayValue());
               result = StringUtil.truncateWithEllipsis(result, 50);
         }
      }
      return result;
   }
}
