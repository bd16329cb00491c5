/*
 * Resizable JFace dialog that lists the pairs of a merge-conflict model and lets the user act on
 * them through four actions: merge with the internal contact, merge all into one, keep separate,
 * and ignore the external contact. The same action objects are placed in both a toolbar and the
 * list's context menu. Each selection change of the list sets the actions' enabled state and, when
 * requested at construction, refills a Matched by list with the matched fields of a single
 * selected pair.
 */
package com.selroria.priv.sync.ui;

import com.selroria.core.model.IContactDetailItem;
import com.selroria.internal.sync.MergeConflict;
import com.selroria.internal.sync.MergeContact;
import com.selroria.internal.sync.StrategyCallback;
import com.selroria.priv.sync.ItemPair;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.ui.Messages;
import com.selroria.ui.common.ActionToolBar;
import com.selroria.ui.common.util.ImageUtil;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog manages the contact pairs for a contact source, allowing the user
 * to merge, split or remove pairs.
 * 
 */
public class InteractiveMergeDialog extends Dialog implements ISelectionChangedListener
{
   /**
    * Preferred sizes in pixels; the pair list can grow beyond its hints in both directions, the
    * Matched by list only in width.
    */
   private static final int PAIR_LIST_HEIGHT = 150;
   private static final int PAIR_LIST_WIDTH = 200;
   private static final int MATCHED_BY_HEIGHT = 50;
   private static final int MATCHED_BY_WIDTH = 200;

   private final StrategyCallback leftSource;
   private final StrategyCallback rightSource;
   private final MergeConflict syncModel;
   /**
    * Package-visible so MenuDisposeListener can unregister itself from the list control.
    */
   ListViewer pairList;
   private MergeWithInternalContactAction mergeAction;
   private MergeAllToOneContactAction mergeAllAction;
   private KeepSeparateAction splitAction;
   private IgnoreExternalContactAction removeAction;
   /**
    * Fixed at construction; when false the Matched by widgets are never built and matchedByList
    * stays null.
    */
   private boolean showMatchedBy;
   private List matchedByList;

   /**
    * Instantiates a new interactive merge dialog.
    * 
    * @param shell
    *           the shell
    * @param syncModel
    *           the sync model
    * @param storeSource
    *           the store source
    * @param summarySource
    *           the summary source
    * @param showMatchedBy
    *           the show matched by
    */
   public InteractiveMergeDialog(Shell shell, MergeConflict syncModel, StrategyCallback storeSource, StrategyCallback summarySource,
         boolean showMatchedBy)
   {
      super(shell);
      this.syncModel = syncModel;
      this.leftSource = storeSource;
      this.rightSource = summarySource;
      this.showMatchedBy = showMatchedBy;
      // Adds SWT.RESIZE to the default shell style so the user can resize the dialog.
      setShellStyle(getShellStyle() | SWT.RESIZE);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell )
    */
   @Override
   protected void configureShell(Shell newShell)
   {
      newShell.setText(Messages.getString("InteractiveMergeDialog.WindowText")); //$NON-NLS-1$
      newShell.setImage(ImageUtil.getCommonImage("address.gif")); //$NON-NLS-1$
      super.configureShell(newShell);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets .Composite)
    */
   @Override
   protected Control createDialogArea(Composite parent)
   {
      // create a composite with standard margins and spacing
      Composite composite = (Composite)super.createDialogArea(parent);

      // The context menu gets the actions below; the same MenuManager is handed to the toolbar.
      this.pairList = createPairList(composite);
      // selectionChanged reads all four actions, which are created further down; the explicit call
      // at the end of this method runs only after they exist.
      pairList.addSelectionChangedListener(this);
      MenuManager menuManager = new MenuManager();
      Menu menu = menuManager.createContextMenu(pairList.getControl());
      pairList.getControl().setMenu(menu);
      // Ties the menu's lifetime to the list control: when the control is disposed, the listener
      // disposes the menu and removes itself.
      pairList.getControl().addDisposeListener(new MenuDisposeListener(this, menu));

      if (showMatchedBy)
      {
         matchedByList = createMatchedByList(composite);
      }

      // Both merge actions get the right-hand callback; the keep-separate action gets the left
      // one, and the ignore action needs only the list.
      mergeAction = new MergeWithInternalContactAction(pairList, rightSource);

      mergeAllAction = new MergeAllToOneContactAction(getShell(), pairList, rightSource);
      splitAction = new KeepSeparateAction(pairList, leftSource);
      removeAction = new IgnoreExternalContactAction(pairList);

      // build the toolbar outside the dialog composite
      ActionToolBar toolBar = new ActionToolBar(parent, false);
      toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
      toolBar.add(menuManager);
      // Actions go to the toolbar and then, in the same order, to the context menu: merge, merge
      // all, keep separate, ignore.
      toolBar.add(mergeAction);
      toolBar.add(mergeAllAction);
      toolBar.add(splitAction);
      toolBar.add(removeAction);
      menuManager.add(mergeAction);
      menuManager.add(mergeAllAction);
      menuManager.add(splitAction);
      menuManager.add(removeAction);
      // The actions start as the (empty) selection allows.
      selectionChanged(new SelectionChangedEvent(pairList, pairList.getSelection()));
      return composite;
   }

   /**
    * Creates the pair list.
    * 
    * @param composite
    *           the composite
    * @return the list viewer
    */
   private ListViewer createPairList(Composite composite)
   {
      // create the title label
      Label label = new Label(composite, SWT.NONE);
      label.setText(Messages.getString("InteractiveMergeDialog.LabelText")); //$NON-NLS-1$
      label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

      // create the list
      ListViewer listViewer = new ListViewer(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
      listViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

      // The default ViewerSorter compares the label texts, so pairs are ordered by the text
      // PairLabelProvider builds, which starts with the external identifier.
      listViewer.setLabelProvider(new PairLabelProvider());
      listViewer.setContentProvider(new SourceContentProvider());
      listViewer.setSorter(new ViewerSorter());
      listViewer.setInput(syncModel);

      // Constrain the size.
      GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
      layoutData.widthHint = PAIR_LIST_WIDTH;
      layoutData.heightHint = PAIR_LIST_HEIGHT;
      // This layout data replaces the FILL_BOTH data set above; the hints request a 200 by 150
      // pixel starting size, while both grab flags let the list take extra space.
      listViewer.getControl().setLayoutData(layoutData);

      return listViewer;
   }

   /**
    * Creates the matched by list.
    * 
    * @param composite
    *           the composite
    * @return the list
    */
   private List createMatchedByList(Composite composite)
   {
      // create the title label
      Label label = new Label(composite, SWT.NONE);
      label.setText("Matched by");
      label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

      // create the list
      List list = new List(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
      list.setFont(composite.getFont());
      // No vertical grab, so the list keeps its 50 pixel height hint and extra height goes to the
      // pair list.
      GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      layoutData.widthHint = MATCHED_BY_WIDTH;
      layoutData.heightHint = MATCHED_BY_HEIGHT;
      list.setLayoutData(layoutData);
      return list;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org
    * .eclipse.jface.viewers.SelectionChangedEvent)
    */
   public void selectionChanged(SelectionChangedEvent event)
   {
      IStructuredSelection selection = (IStructuredSelection)event.getSelection();
      // Merge, keep separate and ignore need only a non-empty selection; the merge-all action
      // receives the whole selection and sets its own state.
      boolean enable = !selection.isEmpty();
      splitAction.setEnabled(enable);
      removeAction.setEnabled(enable);
      mergeAction.setEnabled(enable);

      mergeAllAction.updateSelection(selection);

      if (showMatchedBy)
      {
         showMatchDetails(selection);
      }
   }

   /**
    * Show match details.
    * 
    * @param selection
    *           the selection
    */
   private void showMatchDetails(IStructuredSelection selection)
   {
      // Guards against the list not having been built.
      if (this.matchedByList == null)
         return;
      matchedByList.removeAll();
      // Details appear only for exactly one selected pair; with none or several selected, the list
      // is just emptied.
      if (selection.size() == 1)
      {
         // Elements of the pair list are taken to be MergeContact; another type fails this cast.
         MergeContact session = (MergeContact)selection.getFirstElement();
         Collection matchedFields = session.getMatchedItems();
         if (matchedFields != null)
         {
            for (Iterator iter = matchedFields.iterator(); iter.hasNext();)
            {
               ItemPair matchedField = (ItemPair)iter.next();
               IContactDetailItem detailItem = matchedField.getDetailItem();
               IExternalContactItem externalItem = matchedField.getExternalItem();
               // Each matched field becomes its label plus the external display value: with field
               // label L, value V and qualifier Q the line reads "L: V", or "Q L: V" when both the
               // external item and the detail item carry a qualifier.
               String label = detailItem.getContactField().getLabel() + ": " + externalItem.getItemValue().getDisplayValue(); //$NON-NLS-1$
               if (externalItem.getItemQualifier() != null && detailItem.getQualifier() != null)
               {
                  label = detailItem.getQualifier() + " " + label; //$NON-NLS-1$
               }
               matchedByList.add(label);
            }
         }
      }
   }
}
