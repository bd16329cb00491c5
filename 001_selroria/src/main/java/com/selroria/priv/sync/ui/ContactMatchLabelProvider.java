/*
 * Supplies two-column labels for ContactLink rows in the merge-duplicates dialog. Column 0 gets an
 * icon for the found item's contact field. Column 1 gets either a single display value or a "found
 * <---> new" pair, cut down to one short line. Any other element or column gets a null image and
 * empty text.
 */
package com.selroria.priv.sync.ui;

import com.selroria.common.util.StringUtil;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.model.contactfield.IContactField;
import com.selroria.internal.sync.ContactLink;
import com.selroria.ui.common.util.ImageUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Two-column table labels for ContactLink elements: column 0 carries the field icon, column 1 the
 * matched value text.
 */
class ContactMatchLabelProvider extends LabelProvider implements ITableLabelProvider {

  ContactMatchLabelProvider(MergeDuplicatesDialog aDialog) {
    dialog = aDialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
   */
  public Image getColumnImage(Object element, int columnIndex) {
    Image image = null;

    if (element instanceof ContactLink) {
      ContactLink row = (ContactLink) element;

      switch (columnIndex) {
        case 0:
          // Only the found item is used for the icon, and no icon appears when its contact field
          // is null.
          IContactDetailItem detail = row.getFoundItem();
          IContactField field = detail.getContactField();
          if (field != null) {
            image = ImageUtil.getItemIcon(field);
          }
          break;

        default:
          break;
      }
    }
    return image;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
   */
  public String getColumnText(Object element, int columnIndex) {
    String result = "";
    if (element instanceof ContactLink) {
      ContactLink row = (ContactLink) element;

      switch (columnIndex) {
        case 1:
          StringBuilder aBuf = new StringBuilder();

          IContactDetailItem foundItem = row.getFoundItem();
          IContactDetailItem newItem = row.getNewItem();
          // Identity equality decides the text. When both items share an identity, only the found
          // value is shown. Otherwise both values appear, so "Ann" and "Anne" give "Ann <--->
          // Anne".
          if (foundItem.getIdentity().equals(newItem.getIdentity())) {
            aBuf.append(foundItem.getData().getDisplayValue());
          } else {
            aBuf.append(foundItem.getData().getDisplayValue());
            aBuf.append(" <---> ");
            aBuf.append(newItem.getData().getDisplayValue());
          }

          String val = aBuf.toString();
          // Newlines are substituted before truncating to 80 characters, so a multi-line address
          // stays on one table line.
          result = StringUtil.truncateWithEllipsis(StringUtil.substituteNewlines(val), 80);
          break;

        default:
          break;
      }
    }
    return result;
  }

  final MergeDuplicatesDialog dialog;
}
