/*
 * Dialog that shows linked duplicate contact pairs in a checkbox list and merges the checked pairs
 * into either their left or their right contact. Selecting a row fills a second table with what
 * matched that pair; checking rows enables the two merge buttons. A merge runs a MergeAction with
 * one request per checked pair, then drops from the pairs collection every pair whose left or
 * right contact ContactRegistry no longer reports complete, and finishes the dialog once no pairs
 * remain.
 */
package com.selroria.priv.sync.ui;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.core.model.Contact;
import com.selroria.internal.sync.LinkedContactPair;
import com.selroria.internal.sync.MergeRequest;
import com.selroria.internal.sync.actions.MergeAction;
import com.selroria.ui.common.dialog.AbstractSelroriaDialog;
import com.selroria.ui.common.util.FontUtil;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.viewer.ColumnSorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Dialog for merging duplicate contact pairs into either the left or the right contact.
 */
public class MergeDuplicatesDialog extends AbstractSelroriaDialog implements ICheckStateListener, ISelectionChangedListener
{
   private static final String ARROW_SEPARATOR = " <---> ";

   /**
    * Package-visible so CheckRestoreRunnable can re-check rows; it is built in setContent, which
    * must run before any handler here.
    */
   CheckableContactPanel checkTable;
   private TableViewer matchTable;
   /**
    * The pair shown in the match table; null when the selection is empty.
    */
   private LinkedContactPair selectedPair;
   /**
    * Kept by reference, not copied: removeMergedPairs removes from it, so the caller's collection
    * shrinks too, and the check list uses it as input.
    */
   Collection pairs;
   private Button mergeLeftButton;
   private Button mergeRightButton;
   private Composite mainPane;

   public MergeDuplicatesDialog(Display display, Collection pairs)
   {
      super(display, CLOSE_BUTTON);
      this.pairs = pairs;
   }

   /**
    * Creates every widget first and only then attaches form data, because the attachments refer to
    * sibling widgets.
    */
   public void setContent(Composite parent)
   {
      FormToolkit tk = UIUtil.getToolkit();
      mainPane = tk.createComposite(parent, SWT.NONE);
      FormLayout layout = new FormLayout();
      mainPane.setLayout(layout);

      Label description = tk.createLabel(mainPane, "Merge selected matches to either the left or right contact of the "
            + "pair", SWT.NONE);
      description.setFont(FontUtil.getDescriptionFont());

      // create the table
      checkTable = new ContactCheckList(this, mainPane, SWT.NONE);

      Label matchLabel = tk.createLabel(mainPane, "Matched by:", SWT.NONE);
      matchLabel.setFont(FontUtil.getDescriptionFont());

      matchTable = createMatchTable(mainPane);

      // add the buttons
      mergeLeftButton = new Button(mainPane, SWT.PUSH);
      mergeLeftButton.setFont(FontUtil.getDescriptionFont());
      mergeLeftButton.setText(" <-- Merge selected to left contact");
      mergeLeftButton.setBackground(getBackgroundColor());
      mergeLeftButton.addSelectionListener(new MergeLeftAdapter(this));

      mergeRightButton = new Button(mainPane, SWT.PUSH);
      mergeRightButton.setFont(FontUtil.getDescriptionFont());
      mergeRightButton.setText("Merge selected to right contact -->");
      mergeRightButton.setBackground(getBackgroundColor());
      mergeRightButton.addSelectionListener(new MergeRightAdapter(this));

      // set the positions relative to the parent
      FormData descData = new FormData();
      descData.top = new FormAttachment(0, 10);
      descData.left = new FormAttachment(0, 10);
      descData.right = new FormAttachment(100, -10);
      description.setLayoutData(descData);

      FormData checkTableData = new FormData();
      checkTableData.top = new FormAttachment(description, 5);
      checkTableData.left = new FormAttachment(0, 10);
      checkTableData.right = new FormAttachment(100, -10);
      // The check list spans from the description down to the Matched by label, so it takes all
      // the height the fixed-size parts below leave over.
      checkTableData.bottom = new FormAttachment(matchLabel, 0);
      checkTable.getControl().setLayoutData(checkTableData);

      FormData matchLabelData = new FormData();
      matchLabelData.left = new FormAttachment(0, 10);
      matchLabelData.right = new FormAttachment(100, -10);
      // The lower widgets hang upward from the bottom edge: buttons 10 pixels above it, match
      // table 10 above the left button, label 5 above the table.
      matchLabelData.bottom = new FormAttachment(matchTable.getControl(), -5);
      matchLabel.setLayoutData(matchLabelData);

      FormData matchTableData = new FormData();
      // The match table keeps a fixed 80 pixel height, so resizing changes only the check list's
      // height.
      matchTableData.height = 80;
      matchTableData.left = new FormAttachment(0, 10);
      matchTableData.right = new FormAttachment(100, -10);
      matchTableData.bottom = new FormAttachment(mergeLeftButton, -10);
      matchTable.getControl().setLayoutData(matchTableData);

      FormData leftButtonData = new FormData();
      leftButtonData.left = new FormAttachment(0, 10);
      leftButtonData.bottom = new FormAttachment(100, -10);
      mergeLeftButton.setLayoutData(leftButtonData);

      FormData rightButtonData = new FormData();
      rightButtonData.bottom = new FormAttachment(100, -10);
      rightButtonData.right = new FormAttachment(100, -10);
      mergeRightButton.setLayoutData(rightButtonData);

      // Starting size of 600 by 500 pixels.
      setSize(600, 500);
   }

   private TableViewer createMatchTable(Composite parent)
   {
      int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
      TableViewer viewer = new TableViewer(parent, style);
      viewer.setContentProvider(new SyncItemContentProvider(this));
      viewer.setLabelProvider(new ContactMatchLabelProvider(this));

      Table table = viewer.getTable();

      table.setHeaderVisible(false);
      table.setLinesVisible(false);

      TableLayout tableLayout = new TableLayout();

      table.setLayout(tableLayout);

      // create the columns
      new TableColumn(table, SWT.LEFT);
      // Weight 0 with a 20 pixel minimum keeps the first column at 20 pixels; the second column,
      // weight 100, takes all remaining width.
      tableLayout.addColumnData(new ColumnWeightData(0, 20));

      new TableColumn(table, SWT.LEFT);
      tableLayout.addColumnData(new ColumnWeightData(100));

      ColumnSorter sorter = new ColumnSorter(viewer, null);
      viewer.setSorter(sorter);
      // Rows are sorted on the second column, index 1.
      sorter.setSortColumn(1, true);

      return viewer;
   }

   protected String getHelpId()
   {
      return "selroria_screens:contact_manager:my_contacts#search_contacts_for_duplicates";
   }

   /**
    * Finishing is never blocked.
    */
   protected boolean canFinish()
   {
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
      return null;
   }

   public String getTitle()
   {
      return "Merge duplicate contacts";
   }

   final void mergeToLeft()
   {
      mergeChecked(true);
   }

   final void mergeToRight()
   {
      mergeChecked(false);
   }

   /**
    * Shared by both buttons; mergeToLeft picks which side of each pair receives the other.
    */
   private void mergeChecked(boolean mergeToLeft)
   {
      Object[] items = checkTable.getCheckedElements();
      // With nothing checked no merge runs, but pairs are still pruned and the view refreshed.
      if (items != null && items.length > 0)
      {
         MergeRequest[] requests = buildMergeRequests(items, mergeToLeft);
         MergeAction action = new MergeAction(mainPane.getShell(), requests);
         action.run();
      }

      // Drops every pair with an incomplete side, whether it was checked or not.
      removeMergedPairs(pairs);

      if (pairs.isEmpty())
      {
         // With no pairs left the dialog finishes.
         finish();
      }
      else
      {
         // Clearing the checks on ContactCheckList also disables both merge buttons; the list then
         // reloads the pruned collection.
         checkTable.setAllChecked(false);
         checkTable.setInput(pairs);
         // An empty string as input takes the previous pair out of the match table.
         matchTable.setInput("");
      }
   }

   private void removeMergedPairs(Collection pairs)
   {
      // Iterates over a copy, because removing from pairs while iterating it directly would throw
      // ConcurrentModificationException.
      Collection list = new ArrayList(pairs);
      for (Iterator it = list.iterator(); it.hasNext();)
      {
         LinkedContactPair pair = (LinkedContactPair)it.next();
         if (hasIncompleteSide(pair))
         {
            pairs.remove(pair);
         }
      }
   }

   private MergeRequest[] buildMergeRequests(Object[] items, boolean mergeToLeft)
   {
      // One request per checked element, at the same index. Example: merging pair (A, B) to the
      // left gives target A with [B] to merge; to the right, target B with [A].
      MergeRequest[] requests = new MergeRequest[items.length];
      for (int i = 0; i < items.length; i++)
      {
         Object object = items[i];
         if (object != null && object instanceof LinkedContactPair)
         {
            LinkedContactPair pair = (LinkedContactPair)object;
            Contact target = mergeToLeft ? pair.getLeft() : pair.getRight();
            Contact[] toMerge = new Contact[1];
            toMerge[0] = mergeToLeft ? pair.getRight() : pair.getLeft();
            requests[i] = new MergeRequest(target, toMerge);
         }
      }
      return requests;
   }

   public void checkStateChanged(CheckStateChangedEvent event)
   {
      refreshButtons();
   }

   public void selectionChanged(SelectionChangedEvent event)
   {
      // Saves the checked rows, clears all checks, points the match table at the newly selected
      // pair, and puts the saved checks back later.
      Object[] checkList = checkTable.getCheckedElements();
      checkTable.setAllChecked(false);
      IStructuredSelection selection = (IStructuredSelection)event.getSelection();
      selectedPair = (LinkedContactPair)selection.getFirstElement(); // one pair at a
      // time
      matchTable.setInput(selectedPair);
      // asyncExec runs the restore on the UI thread after this handler returns; it re-checks each
      // saved element and refreshes the buttons.
      UIUtil.getTheDisplay().asyncExec(new CheckRestoreRunnable(this, checkList));
   }

   private boolean hasIncompleteSide(LinkedContactPair pair)
   {
      // True when either side is incomplete, so a pair is kept only while both contacts are
      // complete.
      if (isIncomplete(pair.getLeft()) || isIncomplete(pair.getRight()))
      {
         return true;
      }
      return false;
   }

   private boolean isIncomplete(Contact contact)
   {
      return !ContactRegistry.isComplete(contact);
   }

   @Override
   public void refreshButtons()
   {
      // Buttons follow the checked count: 0 checked disables both, 1 or more enables both.
      boolean buttonsEnabled = checkTable.getCheckedElements().length == 0 ? false : true;
      setMergeButtonsEnabled(buttonsEnabled);
   }

   public void setMergeButtonsEnabled(boolean buttonsEnabled)
   {
      mergeLeftButton.setEnabled(buttonsEnabled);
      mergeRightButton.setEnabled(buttonsEnabled);
   }

}
