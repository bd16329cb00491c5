/*
 * Supplies Glazed Lists text filtering with the searchable strings of a linked contact pair: the
 * personal identifier of each contact, each followed by the display text of every detail item of
 * that contact, left side first.
 */
package com.selroria.priv.sync.ui;

import ca.odell.glazedlists.TextFilterator;

import com.selroria.core.model.Contact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.internal.sync.LinkedContactPair;

import java.util.Collection;
import java.util.List;

/**
 * The Class PairTextFilter.
 */
class PairTextFilter implements TextFilterator
{
   final ContactTableContentProvider owner;

   PairTextFilter(ContactTableContentProvider contactTableContentProvider)
   {
      this.owner = contactTableContentProvider;
   }

   public void addPairTexts(List pairTexts, LinkedContactPair pair)
   {
      Contact contact = pair.getLeft();
      pairTexts.add(contact.getPersonalIdentifier());
      // Full-name values are added through getDisplayValue(5); every other value goes through the
      // plain getDisplayValue().
      for (IContactDetailItem item : (Collection<IContactDetailItem>)contact.getContactDetailItems())
      {
         if (item.getData() instanceof FullNameParticulars)
         {
            FullNameParticulars name = (FullNameParticulars)item.getData();
            pairTexts.add(name.getDisplayValue(5));
         }
         else
         {
            pairTexts.add(item.getData().getDisplayValue());
         }
      }
      // The right contact is handled the same way, so a pair whose left contact has 2 detail items
      // and right contact 1 adds 5 strings.
      contact = pair.getRight();
      pairTexts.add(contact.getPersonalIdentifier());
      for (IContactDetailItem item : (Collection<IContactDetailItem>)contact.getContactDetailItems())
      {
         if (item.getData() instanceof FullNameParticulars)
         {
            FullNameParticulars name = (FullNameParticulars)item.getData();
            pairTexts.add(name.getDisplayValue(5));
         }
         else
         {
            pairTexts.add(item.getData().getDisplayValue());
         }
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List,
    * java.lang.Object)
    */
   public void getFilterStrings(List baseList, Object element)
   {
      // Elements must be LinkedContactPair; anything else fails the cast.
      LinkedContactPair pair = (LinkedContactPair)element;
      // Strings go straight into the list that Glazed Lists passed in.
      addPairTexts(baseList, pair);
   }
}
