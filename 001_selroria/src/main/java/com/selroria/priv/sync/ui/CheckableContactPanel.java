/*
 * Builds a filterable contact table with checkboxes on top of BaseTablePanel. The constructor adds
 * key and traverse listeners to the table. When the selection limit is positive, it also adds
 * "Select all" and "Select none" buttons, lays them out with the info label along the bottom of
 * the button area, and focuses the filter field. createViewer builds a virtual CheckboxTableViewer
 * whose row count comes from the contact registry and whose rows come from
 * ContactTableContentProvider. modifyText pushes each filter change into that provider, and the
 * checked-state helpers cast the viewer to CheckboxTableViewer.
 */
package com.selroria.priv.sync.ui;

import com.selroria.core.contact.impl.ContactRegistry;
import com.selroria.ui.common.util.UIUtil;
import com.selroria.ui.contact.ContactLabelProvider;
import com.selroria.ui.table.BaseTablePanel;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class CheckableContactPanel extends BaseTablePanel {
  public CheckableContactPanel(Composite aParentComposite, int aFeatures) {
    // Uses a selection limit of 1 and checkable true, so this form always gets the select buttons
    // and the filter key listener.
    this(aParentComposite, aFeatures, 1, true);
  }

  public CheckableContactPanel(Composite aParentComposite, int aFeatures, int aSelectionLimit,
      boolean aCheckableFlag) {
    super(aParentComposite, aFeatures, aSelectionLimit, aCheckableFlag);
    // The viewer must already exist once the super call returns, because its table is cast and
    // given listeners straight away.
    Table aTable = ((TableViewer) getViewer()).getTable();
    aTable.addKeyListener(new KeyPressListener(this));
    aTable.addTraverseListener(new TraverseKeyListener(this));

    // With a zero or negative limit, no select buttons or filter listener are created and focus is
    // left where it is.
    if (aSelectionLimit > 0) {
      filterText.addKeyListener(new FirstElementKeyListener(this));

      Button mSelectAllButton = UIUtil.getToolkit().createButton(buttonArea, "Select all", SWT.PUSH);
      mSelectAllButton.addSelectionListener(new SelectAllListener(this));

      Button mClearAllButton = UIUtil.getToolkit().createButton(buttonArea, "Select none", SWT.PUSH);
      mClearAllButton.addSelectionListener(new ClearCheckAdapter(this));

      FormData aFD;

      // The three controls form a right-to-left chain 5 px above the bottom edge: "Select none"
      // sits 10 px from the right, "Select all" 5 px to its left, and the info label 5 px left of
      // that.
      aFD = new FormData();
      aFD.right = new FormAttachment(mClearAllButton, -5);
      aFD.bottom = new FormAttachment(100, -5);

      mSelectAllButton.setLayoutData(aFD);

      aFD = new FormData();
      aFD.right = new FormAttachment(100, -10);
      aFD.bottom = new FormAttachment(100, -5);

      mClearAllButton.setLayoutData(aFD);

      aFD = new FormData();
      aFD.right = new FormAttachment(mSelectAllButton, -5);
      aFD.bottom = new FormAttachment(100, -5);

      infoLabel.setLayoutData(aFD);

      filterText.setFocus();
    }
  }

  /**
   * The cast holds because createCheckboxViewer returns a CheckboxTableViewer, and an override of
   * that method must keep returning one.
   */
  public void setAllChecked(boolean aState) {
    ((CheckboxTableViewer) getViewer()).setAllChecked(aState);
  }

  public void setChecked(Object aItem, boolean aState) {
    ((CheckboxTableViewer) getViewer()).setChecked(aItem, aState);
  }

  public Object[] getCheckedElements() {
    return ((CheckboxTableViewer) getViewer()).getCheckedElements();
  }

  /**
   * True while the selection index is below the last index. With 5 rows, index 3 gives 3 < 4,
   * which is true; index 4 gives false. With no selection the index is -1, which gives true
   * whenever the table has at least one row.
   */
  final boolean canSelectNext() {
    Table aTable = ((TableViewer) getViewer()).getTable();
    int aSelectedItem = aTable.getSelectionIndex();
    if (aSelectedItem < (aTable.getItemCount() - 1)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only an index above 0 gives true, so both the first row and no selection (-1) give false.
   */
  final boolean canSelectPrevious() {
    Table aTable = ((TableViewer) getViewer()).getTable();
    int aSelectedItem = aTable.getSelectionIndex();
    if (aSelectedItem > 0) {
      return true;
    } else {
      return false;
    }
  }

  // Ctrl+A selects all rows, Enter re-applies the current selection
  protected void handleKeyEvent(KeyEvent anEvent) {
    // stateMask must equal SWT.CONTROL exactly, so Ctrl+Shift+A or Ctrl+Alt+A does not select all.
    // Character 0x01 is what SWT reports for Ctrl+A.
    if ((anEvent.stateMask == SWT.CONTROL) && (anEvent.character == 0x01)) {
      ((Table) getViewer().getControl())
          .select(0, ((Table) getViewer().getControl()).getItemCount() - 1);
    }

    if ((anEvent.keyCode == SWT.LF) || (anEvent.keyCode == SWT.CR)) {
      // Setting the viewer's own selection again fires selection-changed notifications, so
      // listeners react to Enter as if the rows had just been picked.
      getViewer().setSelection(getViewer().getSelection());
    }
  }

  protected void setInput(Object anObject) {
    getViewer().setInput(anObject);
  }

  protected ITableLabelProvider createLabelProvider() {
    return new ContactLabelProvider();
  }

  protected IContentProvider getContentProvider() {
    return contentProvider;
  }

  protected void createColumns(TableViewer aViewer) {
    TableViewerColumn mColumn = null;

    // A single headerless column with weight 100 takes the whole width, and its cells are drawn by
    // ContactPairLabelProvider.
    mColumn = createColumn(aViewer, "", null, new ColumnWeightData(100), 4);
    mColumn.setLabelProvider(new ContactPairLabelProvider(aViewer));
  }

  /**
   * Column 0 is the only column createColumns makes.
   */
  protected int getSortColumn() {
    return 0;
  }

  protected void postCreate() {

  }

  protected TableViewer createViewer() {
    // The table, viewer and contentProvider fields are assigned only here, so getContentProvider
    // returns null until createViewer has run.
    viewer = createCheckboxViewer();
    table = viewer.getTable();
    table.setHeaderVisible(false);
    table.setLinesVisible(false);
    TableLayout aLayout = new TableLayout();
    table.setLayout(aLayout);

    createColumns(viewer);

    // Hash lookup maps elements to items through equals and hashCode, so contact elements need
    // consistent implementations of both.
    viewer.setUseHashlookup(true);
    contentProvider = new ContactTableContentProvider(viewer);
    viewer.setContentProvider(contentProvider);

    try {
      // A virtual table needs its row count up front; this uses the count of all registry
      // contacts, with no filter applied. If counting throws, the error is logged and the count is
      // left unset.
      viewer.setItemCount(ContactRegistry.getInstance().getAllContacts().size());
    } catch (Exception aCause) {
      logger.error(new StringBuilder().append("Unable to count contacts: ").append(aCause)
          .toString());
    }
    new ToolTipSupport(this, viewer, ToolTip.NO_RECREATE, false);
    return viewer;
  }

  protected TableViewer createCheckboxViewer() {
    // VIRTUAL creates rows lazily as they scroll into view, CHECK adds the checkboxes, and MULTI
    // allows several selected rows at once.
    Table table = UIUtil.getToolkit().createTable(tableArea, SWT.MULTI | SWT.CHECK | SWT.V_SCROLL
        | SWT.FULL_SELECTION | SWT.VIRTUAL);
    return new CheckboxTableViewer(table);
  }

  public void modifyText(ModifyEvent anEvent) {
    // Every edit to the filter field re-filters through the content provider, then returns focus
    // to the field.
    contentProvider.setFilterText(filterText.getText());
    filterText.setFocus();
  }

  /**
   * checkedFlag starts false and is only read and written through this pair of accessors.
   */
  public boolean getCheckedFlag() {
    return checkedFlag;
  }

  public void setCheckedFlag(boolean theCheckedFlag) {
    checkedFlag = theCheckedFlag;
  }

  public void setFocus() {
    filterText.setFocus();
  }

  private static final Logger logger = Logger.getLogger(CheckableContactPanel.class);
  private Table table;
  private TableViewer viewer;
  private ContactTableContentProvider contentProvider;
  boolean checkedFlag = false;
}
