package com.selroria.priv.sync.ui;

import com.selroria.internal.sync.SyncGroup;
import com.selroria.internal.sync.SyncRow;
import com.selroria.ui.common.dialog.AbstractSelroriaDialog;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Lets the user choose which of the merges an import could not decide alone are made: one group
 * per external contact, one row per contact it may be merged into (or, before an import, one group
 * per local contact with duplicates). On OK only the items of the checked rows stay in the
 * collection given; Cancel leaves it unchanged.
 */
public class ContactImportDialog extends AbstractSelroriaDialog
{
   static final Logger logger = Logger.getLogger(ContactImportDialog.class);

   /**
    * The caller's collection. finish removes the declined merges from it in place.
    */
   private final Collection pairs;

   /**
    * Built once from pairs in the constructor, so later changes to pairs do not regroup it.
    */
   final Collection<SyncGroup> contacts;

   CheckboxTreeViewer listViewer;

   /**
    * @param pairs the MergeContacts waiting for a decision; kept, not copied.
    */
   public ContactImportDialog(Display display, Collection pairs)
   {
      super(display, OK_BUTTON | CANCEL_BUTTON);
      this.pairs = pairs;
      this.contacts = SyncGroup.group(pairs);
   }

   public void setContent(Composite parent)
   {
      FormToolkit tk = UIUtil.getToolkit();
      Composite mainPane = tk.createComposite(parent, SWT.NONE);
      mainPane.setLayout(new GridLayout(2, false));

      Label description = tk.createLabel(mainPane, "Check the contacts each imported contact should be merged into.", SWT.WRAP);
      description.setFont(FontUtil.getDescriptionFont());
      description.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

      listViewer = new CheckboxTreeViewer(mainPane, SWT.BORDER);
      listViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
      listViewer.setContentProvider(new SourceTreeContentProvider(this));
      listViewer.setLabelProvider(new ContactLabelProvider());
      listViewer.setInput(contacts);
      // Every row is shown at once, so no group has to be opened before its rows are checked.
      listViewer.expandAll();

      Button selectAll = tk.createButton(mainPane, "Select all", SWT.PUSH);
      selectAll.addSelectionListener(new SelectAllAdapter(this));
      Button uncheckAll = tk.createButton(mainPane, "Uncheck all", SWT.PUSH);
      uncheckAll.addSelectionListener(new UncheckAllListener(this));
      setSize(450, 400);
   }

   /**
    * The rows that leave something to decide.
    */
   Collection excludeIgnored(Collection rows)
   {
      Collection result = new ArrayList();
      for (Iterator it = rows.iterator(); it.hasNext();)
      {
         SyncRow row = (SyncRow)it.next();
         if (!row.isIgnored())
         {
            result.add(row);
         }
      }
      return result;
   }

   void setAllChecked(boolean checked)
   {
      listViewer.setAllChecked(checked);
   }

   /**
    * Drops the merge contacts of the unchecked rows from the collection, then closes.
    */
   protected void finish()
   {
      for (Iterator<SyncGroup> it = contacts.iterator(); it.hasNext();)
      {
         // Ignored rows are skipped, so a merge into an unmergeable contact stays in pairs whether
         // it is checked or not.
         for (Iterator it2 = excludeIgnored(it.next().getRows()).iterator(); it2.hasNext();)
         {
            SyncRow row = (SyncRow)it2.next();
            if (!listViewer.getChecked(row))
            {
               // Removes by the row's item, so that item must be the same object that pairs holds.
               pairs.remove(row.getItem());
            }
         }
      }
      // Runs after the removals, so pairs is settled by the time the dialog closes.
      super.finish();
   }

   protected String getHelpId()
   {
      return null;
   }

   protected boolean canFinish()
   {
      // OK is always enabled. Checking nothing drops every merge that had something to decide.
      return true;
   }

   public String getDescription()
   {
      return null;
   }

   public Image getImage()
   {
      return null;
   }

   public Object getModel()
   {
      return contacts;
   }

   public String getTitle()
   {
      return "Choose the contacts to merge";
   }
}
